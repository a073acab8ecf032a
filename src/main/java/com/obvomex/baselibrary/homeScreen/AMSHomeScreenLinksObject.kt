/*
 * Describes a home screen block of links: whether icons and text show, icon and item colors, a
 * list or grid style with column and row counts, and the link items. Backgrounds take
 * AMSColorModel, while other colors take AMSColorItem.
 */
package com.obvomex.baselibrary.homeScreen

import com.obvomex.baselibrary.model.AMSColorItem
import com.obvomex.baselibrary.model.AMSColorModel

data class AMSHomeScreenLinksObject(
    var showIcon: Boolean = false,
    var showText: Boolean = false,
    var iconShape: String? = null,
    var iconColor: AMSColorItem? = null,
    var iconBackgroundColor: AMSColorModel? = null,
    var iconBorderColor: AMSColorItem? = null,
    var itemTextColor: AMSColorItem? = null,
    var itemBackgroundColor: AMSColorModel? = null,
    var layoutStyle: LayoutStyle? = null,
    var layoutConfiguration: AMSHomeScreenLayoutConfiguration? = null,
    var data: List<AMSHomeScreenLinkItemData>? = null
) {
    enum class LayoutStyle {
        LIST,
        GRID
    }

    /**
     * One link entry, with an identifier, an optional icon and title, and a navigation target.
     */
    data class AMSHomeScreenLinkItemData(
        var identifier: String? = null,
        var icon: AMSHomeScreenIconData? = null,
        var title: String? = null,
        var navigation: AMSHomeScreenNavigationTarget? = null
    )
}
