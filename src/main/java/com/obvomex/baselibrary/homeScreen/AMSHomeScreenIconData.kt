/*
 * Icon settings that pair an image URL with a black flag, which defaults to false, and an optional
 * color item.
 */
package com.obvomex.baselibrary.homeScreen

import com.obvomex.baselibrary.model.AMSColorItem

data class AMSHomeScreenIconData(
    var iconUrl: String? = null,
    var isIconBlack: Boolean = false,
    var iconColor: AMSColorItem? = null
)
