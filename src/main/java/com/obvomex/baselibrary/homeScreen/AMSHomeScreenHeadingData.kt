/*
 * Pairs a heading's text with an optional style, and both default to null.
 */
package com.obvomex.baselibrary.homeScreen

data class AMSHomeScreenHeadingData(
    var text: String? = null,
    var style: AMSHomeScreenStyleData? = null
)
