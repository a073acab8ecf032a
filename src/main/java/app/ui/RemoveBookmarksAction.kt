/*
 * Stores a copy of the bookmark flags, then removes the given ids from the stored bookmark id list
 * and saves that list.
 */
package app.ui

import app.valnofen.android.network.APIData

class RemoveBookmarksAction(
    private val fragment: BookmarkFragment,
    private val bookmarks: HashMap<String, Boolean>,
    private val ids: ArrayList<String>
) {
    suspend operator fun invoke() {
        // Save the bookmarks
        val temp = HashMap(bookmarks)
        APIData.instance.saveBookmarkList(temp, fragment.requireContext())

        // Remove the IDs from the bookmark data
        val currentIds = APIData.instance.getBookmarkData(fragment.requireContext())
        // removeAll drops every matching id, including duplicates. Ids not in the list are
        // ignored.
        currentIds.removeAll(ids)
        APIData.instance.setBookmarkData(fragment.requireContext(), currentIds)
    }
}
