package com.obvomex.baselibrary.homeScreen

import com.obvomex.baselibrary.model.AMSColorModel

/**
 * AMSHomeScreenTagObject
 *
 * Represents a tag object with layout style, colors, and tag data.
 *
 * @property layoutStyle The layout style of the tag.
 * @property navigationArrowColor The color of the navigation arrow.
 * @property itemBackgrounColor The background color of the item.
 * @property itemTextColor The text color of the item.
 * @property separatorColor The color of the separator.
 * @property data List of tag item data.
 *
 * Functions:
 * - None
 *
 * Nested Classes:
 * - AMSHomeScreenTagItemData: Represents data for a tag item.
 */
data class AMSHomeScreenTagObject(
    var layoutStyle: String? = null,
    var navigationArrowColor: AMSColorModel? = null,
    var itemBackgrounColor: AMSColorModel? = null,
    var itemTextColor: AMSColorModel? = null,
    var separatorColor: AMSColorModel? = null,
    var data: List<AMSHomeScreenTagItemData>? = null
) {
    /**
     * AMSHomeScreenTagItemData
     *
     * Represents data for a tag item.
     *
     * @property identifier The identifier of the tag.
     * @property title The title of the tag.
     *
     * Functions:
     * - None
     */
    data class AMSHomeScreenTagItemData(
        var identifier: String? = null,
        var title: String? = null
    )
}
