/*
 * Holds an attribute's title and image, plus a list of items, each with an identifier and title;
 * every field is optional.
 */
package com.obvomex.baselibrary.homeScreen

data class AMSHomeScreenAttributeObject(
    var attributeTitle: String? = null,
    var attributeImage: String? = null,
    var data: List<AMSHomeScreenAttributeItemData>? = null,
) {
    data class AMSHomeScreenAttributeItemData(
        var identifier: String? = null,
        var title: String? = null
    )
}
