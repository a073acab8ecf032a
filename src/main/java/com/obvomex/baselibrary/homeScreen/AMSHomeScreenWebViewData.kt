package com.obvomex.baselibrary.homeScreen

import com.obvomex.baselibrary.model.AMSColorModel

/**
 * AMSHomeScreenWebViewData
 *
 * Represents data related to a web view on the home screen.
 *
 * @property allowExternalBrowser Indicates whether external browsing is allowed.
 * @property frameHeight The height of the frame.
 * @property adaptiveHeight Indicates whether the height is adaptive.
 * @property webUrl The URL of the web page.
 * @property kebabMenuColor The color of the kebab menu.
 * @property headerIcon The icon in the header.
 * @property headerIconImageName The name of the header icon image.
 *
 * Functions:
 * - None
 */
data class AMSHomeScreenWebViewData(
    var allowExternalBrowser: Boolean = false,
    var frameHeight: Int? = null,
    var adaptiveHeight: Boolean = false,
    var webUrl: String? = null,
    var kebabMenuColor: AMSColorModel? = null,
    var headerIcon: AMSHomeScreenIconData? = null,
    var headerIconImageName: String? = null,
)
