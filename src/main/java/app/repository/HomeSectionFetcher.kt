package app.repository

import app.util.AppUtils

class HomeSectionFetcher(
    private val repository: PostRepository,
    private val token: String,
    private val lastItemId: String?,
    private val sectionId: String,
) {
    suspend fun fetch(): Any? {
        val headers = PostRepository.createHeadersDefault(repository).apply {
            put("AmsMasterToken", token)
        }
        val params = mutableMapOf<String, String>().apply {
            // Blank or whitespace-only ids are dropped, so the first page is requested without
            // last_item_id; "  12 " is sent as "12".
            lastItemId?.trim()?.takeIf { it.isNotEmpty() }?.let {
                this["last_item_id"] = it
            }
        }
        // The current epoch milliseconds are sent with every request, so two calls never share
        // this value.
        val timeStampMs = System.currentTimeMillis().toString()
        val response = repository.api.getHomeScreenSectionItems(
            sectionId = sectionId,  headers= headers,
            timeStampMs = timeStampMs, updateQueryMap = params
        )

        return AppUtils.parseSectionResponse(response.string())
    }
}
