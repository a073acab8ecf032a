package app.homescreen

import app.viewmodel.BookmarkViewModel

/**
 * Result of sending one bookmark change to the server ([kind] 0 = add, 1 = removal). The local
 * store already holds the change, so either way the observers are told to show it again; a failed
 * call is replayed by the offline bookmark sync.
 */
class BookmarkSyncCallback(
    private val bookmarkSharedViewModel: BookmarkViewModel,
    private val kind: Int
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        // Neither the result nor kind changes what happens; observers refresh in every case.
        bookmarkSharedViewModel.notifyBookmarksChanged()
    }
}
