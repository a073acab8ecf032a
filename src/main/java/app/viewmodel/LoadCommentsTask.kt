/*
 * Passes pageToken and postId to fetchComments and stores the result in owner.relatedPosts.
 */
package app.viewmodel

class LoadCommentsTask(
    private val owner: PostDetailViewModel,
    private val postId: String?,
    private val pageToken: String?,
) {
    suspend fun run() {
        owner.relatedPosts.value =
            owner.repository.fetchComments(pageToken, postId)
    }
}
