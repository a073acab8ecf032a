/*
 * Loads one page of a home screen section. The fetcher adds the AmsMasterToken header to the
 * repository's default headers and passes a trimmed last item id as the paging cursor. It parses
 * the raw body through AppUtils, and the extension wraps the call in safeApiCall, turning a null
 * section id into an empty string.
 */
package app.repository

import app.homescreen.PostsResponse
import app.util.AppUtils
import app.valnofen.android.network.Resource

class HomeSectionFetcher(
    private val repository: PostRepository,
    private val token: String,
    private val lastItemId: String?,
    private val sectionId: String,
) {
    suspend fun fetch(): PostsResponse {
        val headers = repository.createHeadersDefault().apply {
            put("AmsMasterToken", token)
        }
        val params = mutableMapOf<String, String>().apply {
            // A null or blank id, e.g. "  ", sends no last_item_id at all, so the first page is
            // requested.
            lastItemId?.trim()?.takeIf { it.isNotEmpty() }?.let {
                this["last_item_id"] = it
            }
        }
        val timeStampMs = System.currentTimeMillis().toString()
        val response = repository.api.getHomeScreenSectionItems(
            sectionId = sectionId,  headers= headers,
            timeStampMs = timeStampMs, updateQueryMap = params
        )

        return AppUtils.parseSectionResponse(response.string())
    }
}

/** One page of a home screen section's items, after [lastItemId] (null: the first page). */
suspend fun PostRepository.fetchHomeSection(token: String, lastItemId: String?, sectionId: String?): Resource<PostsResponse> =
    safeApiCall { HomeSectionFetcher(this, token, lastItemId, sectionId.orEmpty()).fetch() }
