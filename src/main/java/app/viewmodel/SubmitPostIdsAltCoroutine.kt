/*
 * Sends a bookmark removal for the ids under "post_ids". The ids stay in the owner's activeIds
 * while the request runs, so an overlapping request for any of them gets callback(false).
 */
package app.viewmodel

import app.repository.BaseRepository
import app.repository.RemoveBookmarkContinuation
import app.valnofen.android.network.Resource

internal suspend fun SubmitPostIdsAltCoroutine(
    postIds: Map<String, Any?>,
    callback: (Boolean) -> Unit,
    owner: HomeViewModel,
    categoryKey: String?,
    filterKey: String?,
) {
    // A missing post_ids entry gives an empty list, which skips the busy check but still sends the
    // request.
    val uuid: ArrayList<String?> = postIds["post_ids"] as ArrayList<String?>? ?: ArrayList()
    // Refuse the request while any of these posts is still being processed
    if (uuid.isNotEmpty() && uuid.any { it in owner.activeIds }) {
        callback(false); return
    }

    uuid.forEach { owner.activeIds.add(it) }

    try {
        // Null keys are sent as empty strings.
        when (owner.repository.safeApiCall(RemoveBookmarkContinuation(owner.repository, categoryKey.orEmpty(), filterKey.orEmpty(), postIds)::invoke)) {
            is Resource.Failure -> callback(false)
            is Resource.Success -> callback(true)
        }
    } finally {
        // Runs even on exception or cancellation, so the ids are released.
        uuid.forEach { owner.activeIds.remove(it) }
    }
}
