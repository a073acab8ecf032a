/*
 * Describes a home-screen button through its id, text, style, text colour and navigation target,
 * all nullable and mutable.
 */
package com.obvomex.baselibrary.homeScreen

import com.obvomex.baselibrary.model.AMSColorItem

data class AMSHomeScreenButtonData(
    var id: String? = null,
    var text: String? = null,
    var style: AMSHomeScreenStyleData? = null,
    var textColorObject: AMSColorItem? = null,
    var navigation: AMSHomeScreenNavigationTarget? = null
)
