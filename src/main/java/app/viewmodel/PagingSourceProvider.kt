/*
 * Creates a new paging source on each invoke. Each source gets the repository, the backStackEntry
 * string, the owner's listener and the context. Key 0 gives PostListPagingSource, key 1 gives
 * PostFeedPagingSource, and any other key gives ArticlePagingSource.
 */
package app.viewmodel

import app.paging.ArticlePagingSource
import app.paging.PostFeedPagingSource
import app.paging.PostListPagingSource

class PagingSourceProvider(
    private val owner: HomeViewModel,
    private val backStackEntry: String,
    private val key: Int,
) : Function0<Any> {
    /**
     * Every branch force-unwraps the listener and the context, so this throws if either is still
     * null.
     */
    override fun invoke(): Any {
        return when (key) {
            0 -> PostListPagingSource(
                owner.repository,
                backStackEntry,
                owner.postPagingListener!!,
                owner.context!!
            )
            1 -> PostFeedPagingSource(
                owner.repository,
                backStackEntry,
                owner.postPagingListener!!,
                owner.context!!
            )
            else -> ArticlePagingSource(
                owner.repository,
                backStackEntry,
                owner.postPagingListener!!,
                owner.context!!
            )
        }
    }
}
