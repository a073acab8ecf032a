/*
 * Pairs an optional identifier with an optional name, both reassignable and null until set.
 */
package com.obvomex.baselibrary.homeScreen

public data class AMSHomeScreenPostDetailTagItemData(
    var identifier: String? = null,
    var name: String? = null
)
