/*
 * Fetches post detail by slug, user id and post id and stores the result in owner.comments.
 */
package app.viewmodel

class LoadPostDetailTask(
    private val owner: PostDetailViewModel,
    private val userId: String?,
    private val postId: String?,
    private val slug: String?,
) {
    suspend fun run() {
        owner.comments.value =
            owner.repository.fetchPostDetail(slug, userId, postId)
    }
}
