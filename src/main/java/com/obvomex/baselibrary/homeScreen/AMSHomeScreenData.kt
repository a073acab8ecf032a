/*
 * Mutable home screen model: an optional id, a home-screen flag that defaults to true, and its
 * sections.
 */
package com.obvomex.baselibrary.homeScreen

data class AMSHomeScreenData(
    var id: String? = null,
    var isHomeScreen: Boolean = true,
    var sections: List<AMSHomeScreenSectionData>? = null
)
