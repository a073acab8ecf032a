package app.viewmodel

import app.base.BaseRepository

class LoadPostDetailTask(
    private val owner: PostDetailViewModel,
    private val userId: String?,
    private val postId: String?,
    private val slug: String?,
) {
    /**
     * Arguments reach fetchPostDetail as slug, userId, postId; the result lands in comments.
     */
    suspend fun run() {
        owner.comments.value =
            BaseRepository.runSafely(owner.repository.fetchPostDetail(slug, userId, postId))
    }
}
