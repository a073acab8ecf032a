/*
 * Loads the home screen from the first section onward in one loop, applying each successful page
 * to the view model. It follows the returned cursor until the response reports no more sections or
 * the cursor lacks a usable section id. Only the first page is applied with the first-page flag. A
 * failed first request empties sections and reports a failed initial load, while a later failure
 * keeps every page already applied.
 */
package app.viewmodel

import app.repository.getHomeScreenSection
import app.valnofen.android.network.Resource

internal suspend fun fetchPagesJob(instance: HomeScreenViewModel) {
    val bookmarkIds = instance.buildHeaders()
    // Starts null so the first request carries no cursor.
    var cursor: Map<String, String?>? = null
    var isFirst = true
    var cursorError = false

    // Keep requesting while the response reports more sections and hands back a "last_section_id" cursor
    while (true) {
        val result = instance.repository.getHomeScreenSection(
            cursor = cursor,
            bookmarkPostIds = bookmarkIds
        )
        when (result) {
            is Resource.Success -> {
                val response = result.value
                instance.applyResponse(response, isFirst)
                if (!response.hasMore) break
                val nextKey = response.cursor?.get("last_section_id")
                if (nextKey.isNullOrBlank()) break
                // The whole cursor map is passed on, not only last_section_id.
                cursor = response.cursor
                isFirst = false
            }
            is Resource.Failure -> {
                // Only a failure of the first request counts as a failed initial load
                if (isFirst) {
                    cursorError = true
                }
                break
            }
        }
    }

    if (cursorError) {
        instance.sectionMap = null
        instance.sections = emptyList()
    } else {
        instance.clearError()
    }

    instance.updateState(
        isLoading = false,
        didFailInitialLoad = cursorError
    )

    instance.isFetchingHomeScreenData = false
    instance.updateBookmarkPostIds()
}
