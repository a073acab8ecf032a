/*
 * Mutable gallery settings, all nullable: ratio and shape strings, an integer centerCrop, a layout
 * and a list of string data.
 */
package com.obvomex.baselibrary.homeScreen

data class AMSHomeScreenGalleryData(
    var ratio: String? = null,
    var shape: String? = null,
    var centerCrop: Int? = null,
    var layout: AMSHomeScreenLayoutConfiguration? = null,
    var data: List<String>? = null
)
