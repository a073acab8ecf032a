package com.obvomex.baselibrary.homeScreen

import androidx.compose.runtime.MutableState

/** Clears the load-more flag while the home screen is loading. */
internal suspend fun resetLoadingIfIdle(
    value: AMSHomeScreenComposeValue,
    isLoadingMore: MutableState<Boolean>,
) {
    // Only clears, never sets, so an idle screen keeps its current flag.
    if (value.isLoading) isLoadingMore.value = false
}
