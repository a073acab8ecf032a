package app.repository

import okhttp3.ResponseBody

class AddBookmarkContinuation(
    private val repository: PostRepository,
    private val authorizationToken: String,
    private val masterToken: String,
    private val requestBody: Map<String, Any?>,
) {

    /**
     * Null ids are dropped, and a missing or non-list post_ids sends an empty list.
     */
    suspend operator fun invoke(): ResponseBody {
        // Only the "post_ids" list is sent, each id as text.
        val ids = ArrayList((requestBody["post_ids"] as? List<*>).orEmpty().mapNotNull { it?.toString() })
        // If this call throws, the local update below is skipped and the rows stay as they were.
        // With no database the update is skipped as well.
        val response = repository.api.addBookmark(
            repository.createHeaders(authorizationToken, masterToken),
            hashMapOf("post_ids" to ids)
        )
        // As in RemoveBookmarkContinuation, local rows change only after the server accepted the
        // call: the posts are flagged bookmarked (1).
        repository.database?.getCommonDao()?.updateBookmark(ids, 1)
        return response
    }
}
