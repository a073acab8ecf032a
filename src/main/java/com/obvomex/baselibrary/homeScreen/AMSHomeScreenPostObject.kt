/*
 * Holds the settings for a home-screen post list and its entries, with no logic of its own; all
 * fields are mutable, and every non-Boolean field is nullable and defaults to null.
 */
package com.obvomex.baselibrary.homeScreen

import com.obvomex.baselibrary.model.AMSColorModel

/**
 * Only showNavigationArrowOnList has a non-null default (true); the show and crop options are Int
 * rather than Boolean.
 */
data class AMSHomeScreenPostObject(
    var layout: AMSHomeScreenLayoutConfiguration? = null,
    var showNavigationArrowOnList: Boolean = true,
    var navigationArrowColor: AMSColorModel? = null,
    var textColor: AMSColorModel? = null,
    var separatorColor: AMSColorModel? = null,
    var layoutStyle: String? = null,
    var showAuthor: Int? = null,
    var showBookMark: Int? = null,
    var showDescription: Int? = null,
    var imageRatio: String? = null,
    var imageShape: String? = null,
    var centreCrop: Int? = null,
    var data: List<AMSHomeScreenPostItemData>? = null
) {
    /**
     * One post entry; isFeatured and isBookMarked default to false.
     */
    data class AMSHomeScreenPostItemData(
        var identifier: String? = null,
        var title: String? = null,
        var imageUrl: String? = null,
        var postDescription: String? = null,
        var date:String? = null,
        var authorName:String? = null,
        var authorImage:String? = null,
        var isFeatured:Boolean = false,
        var isBookMarked:Boolean = false,
        var link:String? = null
    )
}
