package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.repository.MyOrdersRepository

/**
 * Holds only the bookmark status written by LoadBookmarkStatusTask.
 */
class BookmarkViewModel3(val repository: MyOrdersRepository) : ViewModel() {
    val bookmarkStatus = MutableLiveData<Any>()
}
