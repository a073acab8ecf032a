/*
 * Reacts to bookmark results for a PostBlogListFragment, with the branch fixed by type. Kind 0
 * expects a nullable Boolean and, only on true, empties the stored bookmarks, the HomeViewModel
 * list and the shown list. Any other kind expects Unit and reloads the stored bookmarks into both
 * the view model and the list view.
 */
package app.ui

import app.valnofen.android.databinding.FragmentPostBlogListBinding
import app.valnofen.android.network.APIData
import app.viewmodel.HomeViewModel

internal class BookmarkResultHandler(
    private val fragment: PostBlogListFragment,
    private val type: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (type) {
            0 -> {
                // A null or false result leaves the stored and shown bookmarks unchanged.
                val isSucess = p1 as Boolean?
                if (isSucess == true) {
                    APIData.getInstance().setBookmarkData(fragment.requireContext(), ArrayList())
                    (fragment.viewModel as HomeViewModel).bookmarkList = ArrayList()
                    (fragment.binding as FragmentPostBlogListBinding).postView.refreshAdapterDataString(
                        emptyList()
                    )
                }
            }
            else -> {
                // The cast throws if anything but Unit arrives for a non-zero kind.
                p1 as Unit
                val bookMarkList =
                    APIData.getInstance().getBookmarkData(
                        fragment.requireContext())
                (fragment.viewModel as HomeViewModel).setBookmarkList(
                    bookMarkList
                )
                (fragment.binding as FragmentPostBlogListBinding).postView.refreshAdapterDataString(
                    bookMarkList
                )
            }
        }
    }
}
