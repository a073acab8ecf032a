/*
 * Sends a bookmark addition for the ids under "post_ids". The ids are held in the owner's
 * activeIds until the call ends. An overlapping request for any of them is refused with
 * callback(false).
 */
package app.viewmodel

import app.repository.BaseRepository
import app.repository.AddBookmarkContinuation
import app.valnofen.android.network.Resource

internal suspend fun SubmitPostIdsCoroutine(
    postIds: Map<String, Any?>,
    callback: (Boolean) -> Unit,
    owner: HomeViewModel,
    sectionId: String?,
    articleId: String?,
) {
    // If post_ids is absent the list is empty, so the busy check is skipped and the request still
    // goes out.
    val uuid: ArrayList<String?> = postIds["post_ids"] as ArrayList<String?>? ?: ArrayList()
    // Refuse the request while any of these posts is still being processed
    if (uuid.isNotEmpty() && uuid.any { it in owner.activeIds }) {
        callback(false); return
    }
    // Marks these ids busy before the network call, so other calls see them.
    uuid.forEach { owner.activeIds.add(it) }
    try {
        // Null section or article ids are sent as empty strings.
        when (owner.repository.safeApiCall(AddBookmarkContinuation(owner.repository, sectionId.orEmpty(), articleId.orEmpty(), postIds)::invoke)) {
            is Resource.Failure -> {
                callback(false)
            }
            is Resource.Success -> {
                callback(true)
            }
        }
    } finally {
        // Runs in finally, so the ids are freed even if the call throws or is cancelled.
        uuid.forEach { owner.activeIds.remove(it) }
    }

}
