/*
 * Resumes a bookmark change after login with the same steps as a signed-in toggle: local update,
 * then onComplete, then remote sync.
 */
package app.homescreen

import androidx.fragment.app.Fragment
import app.viewmodel.BookmarkViewModel
import app.viewmodel.HomeViewModel

class BookmarkLoginCallback(
    private val fragment: Fragment,
    private val splashViewModel: HomeViewModel,
    private val bookmarkSharedViewModel: BookmarkViewModel,
    private val onComplete: () -> Unit
) : (String, Boolean) -> Unit {
    override fun invoke(itemId: String, isBookmarked: Boolean) {
        // Throws if the fragment is detached when login ends.
        val context = fragment.requireContext()
        BookmarkHelper.updateLocalBookmark(context, itemId, isBookmarked)
        onComplete()
        BookmarkHelper.syncBookmarkRemote(
            fragment, splashViewModel, bookmarkSharedViewModel, itemId, isBookmarked
        )
    }
}
