package com.obvomex.baselibrary.homeScreen

/**
 * Every field is nullable or defaulted, so an instance can be built with no arguments; the
 * visibility and featured flags default to false.
 */
data class AMSHomeScreenPostDetailTitleData(
    var titleText: String? = null,
    var titleHTML: String? = null,
    var textAlignment: String? = null,
    var createdAt: String? = null,
    var authorId: String? = null,
    var authorName: String? = null,
    var authorImageURL: String? = null,
    var isAuthorVisible: Boolean = false,
    var isDateVisible: Boolean = false,
    var isFeatured: Boolean = false
) {
    // Falls back to the HTML title when the plain title is missing or empty.
    val resolvedTitleText: String
        get() = titleText?.takeIf { it.isNotEmpty() } ?: (titleHTML ?: "")
}
