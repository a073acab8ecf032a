/*
 * Asks the host listener for more sections whenever a pagination signal turns true. snapshotFlow
 * emits only when the observed Boolean changes, and collect suspends until the caller's coroutine
 * is cancelled. isLoadingMore is set before the listener is called, so repeated signals are
 * ignored until that flag is cleared.
 */
package com.obvomex.baselibrary.homeScreen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope

internal class RequestRemotePaginationEffect(
    private val shouldRequestRemotePagination: State<Boolean>,
    private val sections: List<AMSHomeScreenSectionData>,
    private val value: AMSHomeScreenComposeValue,
    private val isLoadingMore: MutableState<Boolean>,
    private val visibleSectionCount: MutableState<Int>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        snapshotFlow { shouldRequestRemotePagination.value }
            .collect {
                if (!it || isLoadingMore.value) {
                    return@collect
                }
                val visibleCount = visibleSectionCount.value
                val lastVisibleIndex = visibleCount - 1
                // A visible count of 0 gives index -1, and a count past the list end also finds no
                // section, so nothing is requested in either case.
                val lastVisibleSection = sections.getOrNull(lastVisibleIndex) ?: return@collect
                // With 5 visible sections and a null position, the listener receives index 4.
                isLoadingMore.value = true
                // The listener reports whether it started loading; otherwise the spinner is cleared again
                val didHandle = value.listener?.onHomeScreenLoadMore(
                    lastVisibleSection.identifier,
                    lastVisibleSection.position ?: lastVisibleIndex,
                    lastVisibleSection.loadMoreItemId()
                ) ?: false
                // A missing listener yields false as well, so the flag never stays stuck on.
                if (!didHandle) {
                    isLoadingMore.value = false
                }
            }
    }
}
