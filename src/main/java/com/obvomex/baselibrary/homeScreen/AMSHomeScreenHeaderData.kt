/*
 * Header settings, where every field may stay null except the alignment flag, which defaults to
 * false.
 */
package com.obvomex.baselibrary.homeScreen

data class AMSHomeScreenHeaderData(
    var headerText: String? = null,
    var headerLogo: String? = null,
    var isCenterAlligned: Boolean = false,
    var headerIcons: List<AMSHomeScreenHeaderIconData>? = null
)
