package com.obvomex.baselibrary.homeScreen

import androidx.compose.runtime.MutableState
import kotlin.math.min

/**
 * When sections were added since the last tracked count, raises [visibleSectionCount]
 * by the number of new sections. Clears the load-more flag once a pagination revision
 * or failure has been recorded.
 */
internal suspend fun updateTrackedSections(
    sections: List<AMSHomeScreenSectionData>,
    value: AMSHomeScreenComposeValue,
    trackedSectionCount: MutableState<Int>,
    visibleSectionCount: MutableState<Int>,
    isLoadingMore: MutableState<Boolean>,
) {
    // Zero means syncVisibleSections has not yet initialised tracking, so nothing is compared.
    if (trackedSectionCount.value == 0) return

    if (sections.size > trackedSectionCount.value) {
        // For example, tracked 4 and size 7 gives 3 new ones, so visible 4 becomes 7, capped at
        // size.
        val newly = sections.size - trackedSectionCount.value
        visibleSectionCount.value =
            min(sections.size, visibleSectionCount.value + newly)
        trackedSectionCount.value = sections.size
    }

    // Either revision counter above zero means a pagination attempt has finished, whether it
    // succeeded or failed.
    if (value.paginationRevision > 0 || value.paginationFailedRevision > 0) {
        isLoadingMore.value = false
    }
}
