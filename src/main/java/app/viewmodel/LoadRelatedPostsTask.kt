package app.viewmodel

import app.base.BaseRepository

class LoadRelatedPostsTask(
    private val owner: PostDetailViewModel,
    private val userId: String?,
    private val postId: String?,
    private val slug: String?,
) {
    /**
     * Suspends until fetchRelatedPosts returns; its result, wrapped by runSafely, is assigned to
     * categories, not relatedPosts.
     */
    suspend fun run() {
        owner.categories.value =
            BaseRepository.runSafely(
                owner.repository.fetchRelatedPosts(
                    slug,
                    userId,
                    postId
                )
            )
    }
}
