package app.homescreen

/** Filters of a post list request (related posts of a detail page); unset fields add no filter. */
class PostQuery {
    /**
     * False adds no filter; true asks for featured posts only.
     */
    var isFeatured: Boolean = false
    /** Taxonomy of [termIds]: "category" or "post_tag". */
    var taxonomy: String? = null
    /** Comma-joined term ids. */
    var termIds: String? = null
    var authorId: String? = null
}
