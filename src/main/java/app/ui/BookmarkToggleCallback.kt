/*
 * Applies a bookmark toggle from the post list: it edits a copy of the stored ids, saves it, gives
 * it to the view model and the list view, then forwards the toggle to the fragment.
 */
package app.ui

import app.valnofen.android.databinding.FragmentPostBlogListBinding
import app.valnofen.android.network.APIData

class BookmarkToggleCallback(
    private val fragment: PostBlogListFragment
) : Function2<String, Boolean, Unit> {
    override fun invoke(itemId: String, isBookmarked: Boolean) {
        val currentData = APIData.getInstance().getBookmarkData(fragment.requireContext())
        val updated = ArrayList(currentData)
        if (isBookmarked) {
            // New ids go first, and ids already present are not added twice.
            if (!updated.contains(itemId)) updated.add(0, itemId)
        } else {
            updated.remove(itemId)
        }
        APIData.getInstance().setBookmarkData(fragment.requireContext(), updated)
        fragment.viewModel.bookmarkList = updated
        (fragment.binding as FragmentPostBlogListBinding).postView.refreshAdapterDataString(updated)
        fragment.onBookmarkClicked(itemId, isBookmarked, {})
    }
}
