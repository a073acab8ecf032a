/*
 * Pairs an optional code string with an optional numeric height.
 */
package com.obvomex.baselibrary.homeScreen

data class AMSHomeScreenCodeData(

    var code: String? = null,
    var height:Double? = null

)
