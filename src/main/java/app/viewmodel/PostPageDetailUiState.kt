/*
 * Holds immutable state for a post page screen: loading and failure flags, the home-screen data,
 * four spacing values, and pagination and bookmark revision counters.
 */
package app.viewmodel

import com.obvomex.baselibrary.homeScreen.AMSHomeScreenData

/**
 * The defaults describe the first frame: loading, no failure, no data, no bookmarked ids, and
 * every revision at zero.
 */
data class PostPageDetailUiState(
    val isLoading: Boolean = true,
    val didFailInitialLoad: Boolean = false,
    val data: AMSHomeScreenData? = null,
    val headerTitle: String = "",
    val topSpace: Float = 7.5f,
    val bottomSpace: Float = 7.5f,
    val leftSpace: Float = 15f,
    val rightSpace: Float = 15f,
    val hasMoreForLoadMore: Boolean = false,
    val paginationRevision: Long = 0L,
    val paginationFailedRevision: Long = 0L,
    val bookmarkPostIds: Set<String> = emptySet(),
    val bookmarkRevision: Long = 0L,
    val isFetchingDetailData: Boolean = false,
)
