package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Bookmarked post ids as last published; the revision grows with every publish. */
data class BookmarkState(val bookmarkedPostIds: Set<String> = emptySet(), val bookmarkRevision: Long = 0L)

/**
 * Activity-scoped bookmark list shared by the post lists, the bookmark screen and the home and
 * detail screens, so a bookmark toggled on one screen shows on the others.
 */
class BookmarkViewModel : ViewModel() {
    // Newest first, as the stored bookmark list.
    private val bookmarkList = ArrayList<String>()

    /** Last action per post id (true added, false removed) since the activity started. */
    val bookmarkStates = HashMap<String, Boolean>()

    val bookmarkLiveData = MutableLiveData<ArrayList<String>>()
    val bookmarkUpdates = MutableLiveData<ArrayList<String>>()
    val bookmarkState = MutableLiveData(BookmarkState())

    /** The shared list itself: callers may edit it in place and then call [refreshBookmark]. */
    fun getBookmarkList(): ArrayList<String>? = bookmarkList

    fun updateBookmark(id: String, isAdd: Boolean) {
        bookmarkStates[id] = isAdd
        // Removing first keeps each id once: adding again moves it to the front, and removing an
        // absent id changes nothing.
        bookmarkList.remove(id)
        if (isAdd) bookmarkList.add(0, id)
        refreshBookmark()
    }

    /** Publishes a copy of the current list to every observer. */
    fun refreshBookmark() {
        // Observers get a copy, so later edits of the shared list do not change what they already
        // received.
        val ids = ArrayList(bookmarkList)
        bookmarkLiveData.value = ids
        bookmarkUpdates.value = ids
        // The revision grows even when the set is unchanged, e.g. 0 to 1, so two equal states are
        // never equal and every publish reaches observers that compare states.
        bookmarkState.value = BookmarkState(ids.toSet(), (bookmarkState.value?.bookmarkRevision ?: 0L) + 1)
    }

    fun notifyBookmarksChanged() = refreshBookmark()
}
