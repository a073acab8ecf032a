/*
 * Holds a carousel's display settings and its items; every field is nullable and null by default.
 */
package com.obvomex.baselibrary.homeScreen

data class AMSHomeScreenMediaCarouselData (
    var ratio: String? = null,
    var shape: String? = null,
    var centerCrop: Int? = null,
    var data: MutableList<AMSHomeScreenMediaCarouselItemData>? = null
)
