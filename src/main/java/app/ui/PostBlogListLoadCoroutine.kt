package app.ui

import app.valnofen.android.network.APIData
import kotlinx.coroutines.CoroutineScope

/**
 * Runs after the pending bookmark changes were replayed to the server: [pending] holds the
 * id -> added/removed states still unsent (the synced keys were already dropped by the caller),
 * [bookmarkIds] the current bookmarked ids. Both are stored back, then the list redraws them.
 */
fun PostBlogListLoadCoroutine(
    pending: Map<String, *>,
    fragment: PostBlogListFragment,
    bookmarkIds: ArrayList<*>
): suspend CoroutineScope.() -> Unit = {
    if (fragment.isAdded) {
        val context = fragment.requireContext()
        val states = HashMap<String, Boolean>()
        for ((key, value) in pending) if (value is Boolean) states[key] = value
        val ids = ArrayList(bookmarkIds.map { it.toString() })
        APIData.instance.saveBookmarkList(states, context)
        APIData.instance.setBookmarkData(context, ids)
        fragment.postListView?.refreshAdapterDataString(ids)
    }
}
