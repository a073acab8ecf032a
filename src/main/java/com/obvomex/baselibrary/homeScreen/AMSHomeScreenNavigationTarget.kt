/*
 * Holds the navigation details for one home screen item, with every property nullable and mutable
 * and defaulting to null.
 */
package com.obvomex.baselibrary.homeScreen

/**
 * Because openInExternalBrowser is a nullable Boolean, an unset null is distinct from an explicit
 * false.
 */
data class AMSHomeScreenNavigationTarget(
    var status: Int? = null,
    var itemName: String? = null,
    var itemType: String? = null,
    var itemTitle: String? = null,
    var itemId: String? = null,
    var individualSelectedItemId: String? = null,
    var webViewUrl: String? = null,
    var restBase: String? = null,
    var postType: String? = null,
    var slug: String? = null,
    var value: String? = null,
    var openInExternalBrowser: Boolean? = null
)
