/*
 * One carousel entry pairing an image URL with a navigation target, all null by default.
 */
package com.obvomex.baselibrary.homeScreen

data class AMSHomeScreenMediaCarouselItemData (
    var id: String? = null,
    var imageUrl: String?= null,
    var navigation: AMSHomeScreenNavigationTarget? = null
)
