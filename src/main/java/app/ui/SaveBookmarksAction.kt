/*
 * Stores a copy of the bookmark flag map through APIData, using the fragment's context.
 */
package app.ui

import app.valnofen.android.network.APIData

class SaveBookmarksAction(private val fragment: BookmarkFragment, private val bookmarks: HashMap<String, Boolean>) {
    suspend operator fun invoke() {
        val temp = HashMap(bookmarks)
        APIData.instance.saveBookmarkList(temp, fragment.requireContext())
    }
}
