/*
 * Each call runs at most one when branch. The first and last branches also set trackedSectionCount
 * to the list size, but the clamp branch does not.
 */
package com.obvomex.baselibrary.homeScreen

import androidx.compose.runtime.MutableState
import kotlin.math.min

/**
 * Syncs the visible section limit with incoming sections.
 * Initially shows up to 4 sections while [AMSHomeScreenComposeValue.hasMoreApiSections] is true,
 * otherwise all of them.
 */
internal suspend fun syncVisibleSections(
    value: AMSHomeScreenComposeValue,
    sections: List<AMSHomeScreenSectionData>,
    visibleSectionCount: MutableState<Int>,
    trackedSectionCount: MutableState<Int>,
) {
    if (value.isLoading) return

    when {
        // Zero means the count has not been set yet; with 10 sections and more to come, this sets
        // it to 4.
        visibleSectionCount.value == 0 -> {
            visibleSectionCount.value =
                when {
                    !value.hasMoreApiSections -> sections.size
                    else -> min(4, sections.size)
                }
            trackedSectionCount.value = sections.size
        }

        // Clamps after the list shrinks, so 7 visible with 5 sections becomes 5, and
        // trackedSectionCount stays as it was.
        visibleSectionCount.value > sections.size ->
            visibleSectionCount.value = sections.size

        !value.hasMoreApiSections &&
            visibleSectionCount.value < sections.size -> {
            visibleSectionCount.value = sections.size
            trackedSectionCount.value = sections.size
        }
    }
}
