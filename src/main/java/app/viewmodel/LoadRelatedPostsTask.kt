package app.viewmodel

class LoadRelatedPostsTask(
    private val owner: PostDetailViewModel,
    private val userId: String?,
    private val postId: String?,
    private val slug: String?,
) {
    /**
     * Suspends until fetchRelatedPosts returns; its Resource result is assigned to
     * categories, not relatedPosts.
     */
    suspend fun run() {
        owner.categories.value =
            owner.repository.fetchRelatedPosts(
                slug,
                userId,
                postId
            )
    }
}
