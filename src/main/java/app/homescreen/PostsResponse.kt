package app.homescreen

/** One page of a home screen or post/page content section, as the section endpoints answer it. */
data class PostsResponse(
    val sectionId: String?,
    val itemType: String?,
    val limit: Int?,
    val totalItemsCount: Int?,
    val hasMore: Boolean,
    // Sent back to get the next page.
    val cursor: Map<String, String>?,
    val section: Map<String, Any?>?,
)
