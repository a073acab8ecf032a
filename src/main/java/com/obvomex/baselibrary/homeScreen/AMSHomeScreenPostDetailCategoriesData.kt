/*
 * Wraps a list of category items, empty by default, with a bottom-separator flag that defaults to
 * true.
 */
package com.obvomex.baselibrary.homeScreen

public data class AMSHomeScreenPostDetailCategoriesData(
    var categories: List<AMSHomeScreenPostDetailCategoryItemData> = emptyList(),
    var showsBottomSeparator: Boolean = true
)
