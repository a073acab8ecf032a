/*
 * loadBookmarkStatus launches a LoadBookmarkStatusTask that reads repository and writes
 * bookmarkStatus back through this view model.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.MyOrdersRepository
import kotlinx.coroutines.launch

class BookmarkViewModel3(val repository: MyOrdersRepository) : ViewModel() {
    val bookmarkStatus = MutableLiveData<Any>()

    /** Loads the user's orders (GET orders) into bookmarkStatus. */
    fun loadBookmarkStatus(authToken: String, masterToken: String) {
        // authToken and masterToken fill the task's userId and postId; viewModelScope runs on the
        // main dispatcher, so the task may set LiveData.value directly.
        viewModelScope.launch { LoadBookmarkStatusTask(this@BookmarkViewModel3, authToken, masterToken).run() }
    }
}
