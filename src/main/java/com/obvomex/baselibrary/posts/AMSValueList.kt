/*
 * Mutable sort option: numeric id, optional label and a checked flag.
 */
package com.obvomex.baselibrary.posts

data class AMSValueList(

    var sortId: Int=0,
    var sortName: String?=null,
    var sortCheck: Boolean=false
)
