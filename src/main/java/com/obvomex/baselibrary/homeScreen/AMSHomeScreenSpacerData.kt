/*
 * Holds a spacer's height, which is nullable and null by default.
 */
package com.obvomex.baselibrary.homeScreen

data class AMSHomeScreenSpacerData(
    var height: Double? = null
)
