/*
 * Fetches a post's detail with the token, passing the post id as masterToken, into likes.
 */
package app.viewmodel

internal suspend fun loadDetailJob(instance: PostDetailViewModel, token: String, postId: String) {
    instance.likes.value = instance.repository.fetchDetail(
        token = token,
        masterToken = postId
    )
}
