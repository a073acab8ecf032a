/*
 * Handles a bookmark save result for SplashFragment like the BookmarkFragment callback: on success
 * it removes the saved keys from the map and persists a copy, but it never triggers a refresh.
 */
package app.ui

import app.valnofen.android.network.APIData

internal class FallbackBookmarkSaveCallback(
    private val keys: ArrayList<String>,
    private val bookmarks: HashMap<String, Boolean>,
    private val owner: SplashFragment,
    private val kind: Int
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        // Both branches take the same steps, so kind does not change what happens.
        when (kind) {
            0 -> {
                if (success) {
                    for (key in keys) bookmarks.remove(key)
                    APIData.getInstance().saveBookmarkList(
                        HashMap(bookmarks), owner.requireContext()
                    )
                }
            }
            else -> {
                if (success) {
                    for (key in keys) bookmarks.remove(key)
                    APIData.getInstance().saveBookmarkList(
                        HashMap(bookmarks), owner.requireContext()
                    )
                }
            }
        }
    }
}
