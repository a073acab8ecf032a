/*
 * Passes query and the filters map, whose keys and values may be null, to fetchFilteredPosts and
 * stores the result in owner.bookmarks.
 */
package app.viewmodel

import java.util.HashMap

class LoadFilteredPostsTask(
    private val owner: PostDetailViewModel,
    private val filters: HashMap<String?, Any?>,
    private val query: String?,
) {
    suspend fun run() {
        owner.bookmarks.value = owner.repository.fetchFilteredPosts(
            query,
            filters
        )
    }
}
