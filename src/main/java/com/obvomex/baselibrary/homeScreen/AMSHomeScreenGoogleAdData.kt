/*
 * Mutable holder for one ad entry, with every field defaulting to null.
 */
package com.obvomex.baselibrary.homeScreen

data class AMSHomeScreenGoogleAdData(
    var adIdentifier: String? = null,
    var adName: String? = null,
    var adView: Any? = null
)
