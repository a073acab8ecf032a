package com.obvomex.baselibrary.posts

/**
 * One row of the filter screens: an attribute group (with [itemList] and the [size] of its
 * selection) or one value of a group (with [selected]).
 */
class AMSFilterModel {
    var itemId: String? = null
    var itemName: String? = null
    /**
     * Count of the group's selected values. At 0 the group list shows no number.
     */
    var size: Int = 0
    var selected: Boolean = false
    var itemList: ArrayList<AMSFilterModel>? = null
}
