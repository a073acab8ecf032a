package app.homescreen

import androidx.fragment.app.Fragment
import app.viewmodel.AccountViewModel
import app.viewmodel.BookmarkViewModel
import app.viewmodel.HomeViewModel

/**
 * Runs once the premium gate lets a bookmark through: the toggle goes on to its login and save
 * steps, with the premium check skipped this time.
 */
class BookmarkDynamicCallback(
    private val fragment: Fragment,
    private val splashViewModel: HomeViewModel,
    private val bookmarkSharedViewModel: BookmarkViewModel,
    private val profileSharedViewModel: AccountViewModel,
    private val itemId: String,
    private val isBookmarked: Boolean,
    private val onComplete: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // The fragment may be gone by the time the gate answers, and then nothing happens.
        if (!fragment.isAdded) return
        val previous = BookmarkHelper.isSettingsLoading
        // Raised only for this one toggle. The toggle runs with the flag raised, which is how its
        // premium check is skipped this time.
        BookmarkHelper.isSettingsLoading = true
        try {
            BookmarkHelper.toggleBookmark(
                fragment, splashViewModel, bookmarkSharedViewModel, profileSharedViewModel,
                itemId, isBookmarked, onComplete
            )
        } finally {
            // Restored even if the toggle throws, so later toggles run the premium check again.
            BookmarkHelper.isSettingsLoading = previous
        }
    }
}
