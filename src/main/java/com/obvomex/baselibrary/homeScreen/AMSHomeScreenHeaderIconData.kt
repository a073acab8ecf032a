/*
 * One header icon entry, where all fields but isHidden are nullable and isHidden defaults to
 * false.
 */
package com.obvomex.baselibrary.homeScreen

data class AMSHomeScreenHeaderIconData(
    var identifier: String? = null,
    var icon: AMSHomeScreenIconData? = null,
    var title: String? = null,
    var position: Int? = null,
    var isHidden: Boolean = false,
    var navigation: AMSHomeScreenNavigationTarget? = null
)
