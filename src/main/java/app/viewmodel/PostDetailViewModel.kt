package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.repository.ContentRepository

/**
 * Each LiveData is typed Any, so observers must cast whatever runSafely returns.
 */
class PostDetailViewModel(val repository: ContentRepository) : ViewModel() {
    val searchResults = MutableLiveData<Any>()
    val bookmarks = MutableLiveData<Any>()
    val comments = MutableLiveData<Any>()
    /**
     * No task here assigns likes or reports.
     */
    val likes = MutableLiveData<Any>()
    val reports = MutableLiveData<Any>()
    val relatedPosts = MutableLiveData<Any>()
    val authors = MutableLiveData<Any>()
    val categories = MutableLiveData<Any>()
}
