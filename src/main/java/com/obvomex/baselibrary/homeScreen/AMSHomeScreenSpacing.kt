package com.obvomex.baselibrary.homeScreen

import androidx.compose.ui.unit.dp

/**
 * Each raw float repeats the number of its dp twin, e.g. cellGap 12.dp and cellGapPx 12f. Change
 * both members of a pair together.
 */
internal object AMSHomeScreenSpacing {
    /** Section header height. */
    val headerHeight = 20.dp
    /** Spacing between the header row and the content. */
    val headerContentGap = 20.dp
    /** Gap between default-list cells. */
    val cellGap = 12.dp
    /** Gap between default-list cells as a raw float. */
    const val cellGapPx = 12f

    /** Gap between capsule cells. */
    val capsuleCellGap = 10.dp
    /** Gap between capsule cells as a raw float. */
    const val capsuleCellGapPx = 10f
}
