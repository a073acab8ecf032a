/*
 * Holds an image's URL, ratio, shape and crop setting; all nullable.
 */
package com.obvomex.baselibrary.homeScreen

data class AMSHomeScreenImageData(
    var imageUrl: String? = null,
    var ratio: String? = null,
    var shape: String? = null,
    var centerCrop: Int? = null
)
