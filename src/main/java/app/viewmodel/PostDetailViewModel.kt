package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.ContentRepository
import kotlinx.coroutines.launch

/**
 * Each LiveData is typed Any, so observers must cast the Resource each request returns.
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

    /** The profile of the user just logged in; the answer comes on likes. */
    fun getLoginResponse(token: String, masterToken: String) {
        viewModelScope.launch { loadDetailJob(this@PostDetailViewModel, token, masterToken) }
    }

    /** Forgot password: mails a reset code to [email]; the answer comes on reports. */
    fun fetchIntend(email: String, masterToken: String) {
        viewModelScope.launch { loadListJob(this@PostDetailViewModel, masterToken, email) }
    }

    /** Checks the reset code; the answer comes on authors. */
    fun fetchAuthors(email: String, otp: String, masterToken: String) {
        viewModelScope.launch { LoadAuthorTask(this@PostDetailViewModel, email, otp, masterToken).run() }
    }
}
