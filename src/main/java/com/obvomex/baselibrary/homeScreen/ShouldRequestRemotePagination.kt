/*
 * Predicate that is true only when the server has more sections, at least one section is held, no
 * load is running, every held section is already revealed and the list is near its bottom.
 */
package com.obvomex.baselibrary.homeScreen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class ShouldRequestRemotePagination(
    private val value: AMSHomeScreenComposeValue,
    private val sections: List<AMSHomeScreenSectionData>,
    private val isLoadingMore: MutableState<Boolean>,
    private val visibleSectionCount: MutableState<Int>,
    private val isScrolledNearBottom: State<Boolean>
) : () -> Boolean {
    override fun invoke(): Boolean {
        return value.hasMoreApiSections &&
            sections.isNotEmpty() &&
            !isLoadingMore.value &&
            visibleSectionCount.value >= sections.size &&
            isScrolledNearBottom.value
    }
}
