/*
 * Holds a separator's height and background color, both null by default.
 */
package com.obvomex.baselibrary.homeScreen

import com.obvomex.baselibrary.model.AMSColorModel

data class AMSHomeScreenSeparatorData(
    var height: Double? = null,
    var backgroundColor: AMSColorModel? = null
)
