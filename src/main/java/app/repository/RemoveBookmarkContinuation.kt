/*
 * Removes bookmarks on the server, then clears the local bookmark flag for the posts it names. The
 * request body drops null values, and post_ids is read from the map the caller passed in.
 */
package app.repository

import okhttp3.ResponseBody

class RemoveBookmarkContinuation(
    private val repository: PostRepository,
    private val authorizationToken: String,
    private val masterToken: String,
    private val requestBody: Map<String, Any?>,
) {

    suspend operator fun invoke(): ResponseBody {
        // Null values are dropped because the body map does not accept them.
        val body = HashMap<String, Any>().apply { requestBody.forEach { (key, value) -> if (value != null) put(key, value) } }
        val response = repository.api.removeBookmark(
            repository.createHeaders(
                authorizationToken,
                masterToken
            ),
            body
        )
        // This runs only after removeBookmark returns, so if the call throws, the local flags are
        // left as they were. A missing post_ids skips the local update.
        val idList = requestBody["post_ids"] as ArrayList<String>?
        idList?.let {
            repository.database?.getCommonDao()?.updateBookmark(
                it,
                0
            )
        }
        return response
    }
}
