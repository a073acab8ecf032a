/*
 * Fetches categories by slug, user id and post id and stores the result in owner.bookmarks, not
 * categories.
 */
package app.viewmodel

class LoadCategoriesTask(
    private val owner: PostDetailViewModel,
    private val userId: String?,
    private val postId: String?,
    private val slug: String?,
) {
    suspend fun run() {
        owner.bookmarks.value =
            owner.repository.fetchCategories(slug, userId, postId)
    }
}
