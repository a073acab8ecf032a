/*
 * Loads one page of the items in one section of a post or page. The fetcher maps the page type to
 * its path segment and always sends section_pagination=1. It adds a trimmed last item id when
 * there is one and parses the raw body through AppUtils. The extension wraps the call in
 * safeApiCall and turns a null content id into an empty string.
 */
package app.repository

import app.homescreen.PageType
import app.homescreen.PostsResponse
import app.valnofen.android.network.Resource
import app.util.AppUtils

class PostPageSectionFetcher(
    private val repository: PostRepository,
    private val token: String,
    private val contentType: PageType,
    private val lastItemId: String?,
    private val contentId: String,
    private val pageNumber: Int,
) {
    suspend fun fetch(): PostsResponse {
        val headers = repository.createHeadersDefault().apply {
            put("AmsMasterToken", token)
        }

        val sectionType = when (contentType) {
            PageType.PAGE -> "pages"
            PageType.POST -> "posts"
        }



        val params = mutableMapOf("section_pagination" to "1").apply {
            // A null or blank id leaves only section_pagination in the query, so the first page is
            // requested.
            lastItemId?.trim()?.takeIf { it.isNotEmpty() }?.let {
                this["last_item_id"] = it
            }
        }
        val timeStampMs = System.currentTimeMillis().toString()
        // pageNumber carries the extension's position argument, i.e. the index of the section
        // within the post or page.
        val response = repository.api.getPostPageContentSectionItems(
            contentType = sectionType,
            contentId = contentId,
            pageNumber = pageNumber,
            headers = headers,
            timeStampMs = timeStampMs,
            updateQueryMap = params
        )



        return AppUtils.parseSectionResponse(response.string())
    }
}

/** One page of the items of section [position] of a post or page, after [lastItemId]. */
suspend fun PostRepository.fetchPostPageSection(
    token: String, type: PageType, lastItemId: String?, contentId: String?, position: Int
): Resource<PostsResponse> =
    safeApiCall { PostPageSectionFetcher(this, token, type, lastItemId, contentId.orEmpty(), position).fetch() }
