/*
 * Handles the result of a bookmark save for BookmarkFragment. On success it drops the given keys
 * from the shared bookmark map, persists a copy of what remains and asks the fragment to refresh.
 * On failure nothing changes.
 */
package app.ui

import app.valnofen.android.network.APIData

internal class BookmarkSaveCallback(
    private val keys: ArrayList<String>,
    private val bookmarks: HashMap<String, Boolean>,
    private val owner: BookmarkFragment,
    private val kind: Int
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        // Either value of kind runs the same steps, so kind does not change the outcome.
        when (kind) {
            0 -> {
                if (success) {
                    // The caller's map is changed in place, while the persisted map is a new
                    // HashMap copied from it.
                    for (key in keys) bookmarks.remove(key)
                    APIData.getInstance().saveBookmarkList(
                        HashMap(bookmarks), owner.requireContext()
                    )
                    owner.onRefreshButtonClick()
                }
            }
            else -> {
                if (success) {
                    for (key in keys) bookmarks.remove(key)
                    APIData.getInstance().saveBookmarkList(
                        HashMap(bookmarks), owner.requireContext()
                    )
                    owner.onRefreshButtonClick()
                }
            }
        }
    }
}
