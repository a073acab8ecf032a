/*
 * Holds column and row counts for a layout; either may be null.
 */
package com.obvomex.baselibrary.homeScreen

data class AMSHomeScreenLayoutConfiguration(
    var columns : Int? = null,
    var rows : Int? = null
)
