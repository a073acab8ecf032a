/*
 * Predicate that decides whether to reveal more of the sections already held in memory, before any
 * remote page is requested.
 */
package com.obvomex.baselibrary.homeScreen

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class ShouldRevealInMemorySections(
    private val sections: List<AMSHomeScreenSectionData>,
    private val listState: LazyListState,
    private val isLoadingMore: MutableState<Boolean>,
    private val visibleSectionCount: MutableState<Int>,
    private val isScrolledNearBottom: State<Boolean>
) : () -> Boolean {
    override fun invoke(): Boolean {
        if (sections.isEmpty() || isLoadingMore.value) return false
        // When every section is revealed this returns false, and the remote pagination check,
        // which needs that same condition, applies instead.
        if (visibleSectionCount.value >= sections.size) return false

        // True once the last currently revealed section has scrolled into view.
        val loadedPageBoundary =
            (listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1) >=
                maxOf(0, visibleSectionCount.value - 1)

        return loadedPageBoundary || isScrolledNearBottom.value
    }
}
