package app.homescreen

/** One page of the content sections of a post or page detail, with the cursor of the next page. */
data class PagedResult(
    val sections: List<Any>,
    val hasMore: Boolean,
    val cursor: Map<String, String>?,
    val rawMap: Map<String, Any?>,
)
