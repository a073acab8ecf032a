/*
 * Holds display settings for a home-screen categories block plus its category items, which nest
 * children of the same type to form a tree.
 */
package com.obvomex.baselibrary.homeScreen

import com.obvomex.baselibrary.model.AMSColorModel

/**
 * Every property has a default, so it can be built with no arguments; only the two flags start
 * true.
 */
data class AMSHomeScreenCategoriesObject(

    var type:String? = null,
    var layout: AMSHomeScreenLayoutConfiguration? = null,
    var showNavigationArrowOnList:Boolean = true,
    var showCategoriesImageOnList:Boolean = true,
    var imageRatio:String? = null,
    var imageShape:String? = null,
    var centreCrop:Int? = null,
    var navigationArrowColor:AMSColorModel? = null,
    var itemBackgrounColor:AMSColorModel? = null,
    var itemTextColor:AMSColorModel? = null,
    var separatorColor:AMSColorModel? = null,
    var layoutStyle:String? = null,
    var data: MutableList<AMSHomeScreenCategoryItemData>? = null

){
    data class AMSHomeScreenCategoryItemData(

        var identifier:String? = null,
        var title:String? = null,
        var imageUrl:String? = null,
        var children: MutableList<AMSHomeScreenCategoryItemData>? = null

    )

}
