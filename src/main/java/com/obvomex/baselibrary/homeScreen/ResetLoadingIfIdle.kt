package com.obvomex.baselibrary.homeScreen

import androidx.compose.runtime.MutableState

/** Clears the load-more flag once the home screen is idle. */
internal suspend fun resetLoadingIfIdle(
    value: AMSHomeScreenComposeValue,
    isLoadingMore: MutableState<Boolean>,
) {
    // Only clears, never sets, so a loading screen keeps its current flag.
    if (!value.isLoading) isLoadingMore.value = false
}
