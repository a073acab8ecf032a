/*
 * Drops one item from the bookmark list view, shows the empty state when the passed list is empty,
 * then refreshes the count; if the removal throws, nothing else runs.
 */
package app.ui

import app.valnofen.android.databinding.FragmentBookmarkBinding

suspend fun BookmarkFragment.removeBookmarkCoroutine(itemId: String, bookmarks: ArrayList<String>) {
    try { (binding as FragmentBookmarkBinding).postView.removeItemById(itemId) } catch(e: Exception) { return }
    try {
        if (bookmarks.isEmpty()) (binding as FragmentBookmarkBinding).postView.showEmptyBookmark()
        (binding as FragmentBookmarkBinding).postView.refreshCountFromAdapter()
    } catch(e: Exception) {}
}
