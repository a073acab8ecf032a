/*
 * Creates a typed paging source on each invoke. It passes the page type, the key string and param
 * through unchanged. A value of 0 selects TypedPagePagingSource, and any other value selects
 * TypedPostPagingSource.
 */
package app.viewmodel

import app.homescreen.PageType
import app.paging.TypedPagePagingSource
import app.paging.TypedPostPagingSource

class ParamPagingSourceProvider(
    private val owner: HomeViewModel,
    private val chipTextList: PageType,
    private val key: String,
    private val param: Int,
    private val value: Int,
) : Function0<Any> {
    /**
     * Throws NullPointerException if the owner's postPagingListener or context is still null when
     * called.
     */
    override fun invoke(): Any {
        return when (value) {
            0 -> TypedPagePagingSource(
                owner.repository,
                chipTextList,
                key,
                param,
                owner.postPagingListener!!,
                owner.context!!
            )
            else -> TypedPostPagingSource(
                owner.repository,
                chipTextList,
                key,
                param,
                owner.postPagingListener!!,
                owner.context!!
            )
        }
    }
}
