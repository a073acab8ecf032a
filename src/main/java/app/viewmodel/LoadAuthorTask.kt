/*
 * Fetches an author by slug, user id and post id and stores the result in owner.authors.
 */
package app.viewmodel

class LoadAuthorTask(
    private val owner: PostDetailViewModel,
    private val userId: String?,
    private val postId: String?,
    private val slug: String?,
) {
    suspend fun run() {
        owner.authors.value =
            owner.repository.fetchAuthor(slug, userId, postId)
    }
}
