package com.obvomex.baselibrary.homeScreen

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.min

/**
 * Reveals up to three more [sections] after a short delay when the collected flow emits true.
 * Skipped while a load-more is already in progress.
 */
internal class LoadMoreCollector(
    private val sections: List<AMSHomeScreenSectionData>,
    private val isLoadingMore: MutableState<Boolean>,
    private val visibleSectionCount: MutableState<Int>,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (!value) return
        // Guards against overlapping reveals while the delay is running.
        if (isLoadingMore.value) return

        isLoadingMore.value = true
        delay(350L)
        // Adds 3 capped at size, for example 5 of 6 becomes 6.
        visibleSectionCount.value =
            min(sections.size, visibleSectionCount.value + 3)
        isLoadingMore.value = false
    }
}
