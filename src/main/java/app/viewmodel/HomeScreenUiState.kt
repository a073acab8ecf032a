/*
 * Immutable snapshot of the home screen: load and failure flags, section and header data, padding
 * around the content, bookmark ids and Long revision counters for pagination, pagination failure
 * and bookmarks. The defaults describe a screen that is loading with nothing fetched yet.
 */
package app.viewmodel

import com.obvomex.baselibrary.homeScreen.AMSHomeScreenData
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenHeaderData

internal data class HomeScreenUiState(
    val isLoading: Boolean = true,
    val didFailInitialLoad: Boolean = false,
    val data: AMSHomeScreenData? = null,
    val headerData: AMSHomeScreenHeaderData? = null,
    val leftSpace: Float = 15f,
    val rightSpace: Float = 15f,
    val topSpace: Float = 20f,
    val bottomSpace: Float = 20f,
    val hasMoreApiSections: Boolean = false,
    val paginationRevision: Long = 0L,
    val paginationFailedRevision: Long = 0L,
    val bookmarkPostIds: Set<String> = emptySet(),
    val bookmarkRevision: Long = 0L,
    val isFetchingHomeScreenData: Boolean = false
)
