/*
 * Builds a new paging source for a HomeViewModel on each invoke, choosing the class by key. Key 0
 * also passes pageFilter. Keys 0 and 1 pass the current token and master token. Any other key
 * gives a tag source without tokens.
 */
package app.viewmodel

import app.paging.PostPagingSource
import app.paging.PostPagingSource2
import app.paging.TagsPagingSource

class ListSourceProvider(
    private val owner: HomeViewModel,
    private val key: Int,
) : Function0<Any> {
    /**
     * Throws NullPointerException if the owner's postPagingListener or context is still null.
     */
    override fun invoke(): Any {
        return when (key) {
            0 -> PostPagingSource2(
                owner.repository,
                owner.sectionMap,
                owner.postPagingListener!!,
                owner.context!!,
                owner.currentToken,
                owner.currentMasterToken,
                owner.pageFilter
            )
            1 -> PostPagingSource(
                owner.repository,
                owner.sectionMap,
                owner.postPagingListener!!,
                owner.context!!,
                owner.currentToken,
                owner.currentMasterToken
            )
            else -> TagsPagingSource(
                owner.repository,
                owner.sectionMap,
                owner.postPagingListener!!,
                owner.context!!
            )
        }
    }
}
