/*
 * Shows every section already held in the list at once when its reveal signal turns true, by
 * raising visibleSectionCount to sections.size. Like the pagination effect, it reacts only to
 * changes of the observed Boolean and runs until cancelled.
 */
package com.obvomex.baselibrary.homeScreen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope

internal class RevealInMemorySectionsEffect(
    private val shouldRevealInMemorySections: State<Boolean>,
    private val sections: List<AMSHomeScreenSectionData>,
    private val isLoadingMore: MutableState<Boolean>,
    private val visibleSectionCount: MutableState<Int>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        snapshotFlow { shouldRevealInMemorySections.value }
            .collect {
                if (!it) {
                    return@collect
                }
                val total = sections.size
                val visibleCount = visibleSectionCount.value
                // With 8 sections, a count of 8 does nothing, while a count of 3 is raised to 8.
                if (visibleCount >= total) {
                    return@collect
                }
                // Show every section that is already held in memory
                visibleSectionCount.value = total
                // If this is the state RequestRemotePaginationEffect reads, clearing it lets that
                // effect request again on its next signal.
                if (isLoadingMore.value) {
                    isLoadingMore.value = false
                }
            }
    }
}
