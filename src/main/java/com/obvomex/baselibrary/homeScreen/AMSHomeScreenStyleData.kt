/*
 * Holds a color model plus button shape and alignment strings, each optional and null by default.
 */
package com.obvomex.baselibrary.homeScreen

import com.obvomex.baselibrary.model.AMSColorModel

data class AMSHomeScreenStyleData(
    var colorObject: AMSColorModel? = null,
    var buttonShape: String? = null,
    var allignment: String? = null
)
