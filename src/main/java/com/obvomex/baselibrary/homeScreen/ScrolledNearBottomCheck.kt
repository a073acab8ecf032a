/*
 * Reports whether the list is at or near its bottom, returning false when there are no sections.
 */
package com.obvomex.baselibrary.homeScreen

import androidx.compose.foundation.lazy.LazyListState

internal class ScrolledNearBottomCheck(
    private val sections: List<AMSHomeScreenSectionData>,
    private val listState: LazyListState,
    private val loadMoreThresholdPx: Int
) : () -> Boolean {

    override fun invoke(): Boolean {
        if (sections.isEmpty()) return false
        val layoutInfo = listState.layoutInfo
        // The end is already in view when the list cannot scroll further.
        if (!listState.canScrollForward) return true
        val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull() ?: return false
        val viewportEnd = layoutInfo.viewportEndOffset
        // For offset 900, size 300 and viewport end 1100, the distance is 100, which meets a
        // threshold of 150.
        return lastVisibleItem.offset + lastVisibleItem.size - viewportEnd <= loadMoreThresholdPx
    }
}
