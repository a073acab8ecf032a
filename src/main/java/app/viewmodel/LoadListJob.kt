/*
 * Fetches a section with the token, passing the post id as email, into reports.
 */
package app.viewmodel

internal suspend fun loadListJob(instance: PostDetailViewModel, token: String, postId: String) {
    instance.reports.value = instance.repository.fetchSection(
        token = token,
        email = postId
    )
}
