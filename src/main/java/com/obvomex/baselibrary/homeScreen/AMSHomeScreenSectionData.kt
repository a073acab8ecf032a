/*
 * Holds one home-screen section's identifier, position, content data, background color, and header
 * text and colors.
 */
package com.obvomex.baselibrary.homeScreen

import com.obvomex.baselibrary.model.AMSColorItem

/**
 * The header and the more arrow stay hidden unless their flags are set to true.
 */
data class AMSHomeScreenSectionData(
    var identifier: String? = null,
    var position: Int? = null,
    var data: AMSHomeScreenContentData? = null,
    var sectionBackgroundColor: AMSColorItem? = null,
    var headerText: String? = null,
    var headerTextColor: AMSColorItem? = null,
    var headerArrowColor: AMSColorItem? = null,
    var showHeader: Boolean = false,
    var showMoreArrow: Boolean = false
)
