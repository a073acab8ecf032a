/*
 * Fetches one further page of home-screen sections for a given cursor and applies it to the view
 * model. A failure only raises the pagination-batch flag and leaves loaded sections in place.
 * Either way, fetching then ends and bookmark ids refresh.
 */
package app.viewmodel

import app.repository.getHomeScreenSection
import app.valnofen.android.network.Resource

internal suspend fun fetchHomeScreenJob(instance: HomeScreenViewModel, cursor: Map<String, String>) {
    val headers = instance.buildHeaders()
    val result = instance.repository.getHomeScreenSection(
        cursor = cursor,
        bookmarkPostIds = headers
    )
    when (result) {
        is Resource.Success -> {
            // false marks this as a follow-on page, unlike the first page applied in
            // fetchPagesJob.
            instance.applyResponse(result.value, false)
            instance.clearError()
            instance.updateState(isLoading = false, didFinishSuccessfulLoad = true)
        }
        is Resource.Failure -> {
            instance.updateState(isLoading = false, didFailPaginationBatch = true)
        }
    }
    instance.isFetchingHomeScreenData = false
    instance.updateBookmarkPostIds()
}
