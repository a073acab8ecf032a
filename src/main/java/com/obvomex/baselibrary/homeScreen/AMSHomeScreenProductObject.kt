package com.obvomex.baselibrary.homeScreen

import com.obvomex.baselibrary.model.AMSColorModel

/**
 * Configuration for one product section of the home screen. Every field has a default, so an
 * instance can be built with no arguments: colours, ratio, shape and style stay null, and all show
 * flags start true until turned off.
 */
data class AMSHomeScreenProductObject(
    var layout: AMSHomeScreenLayoutConfiguration? = null,

    var imageRatio: String? = null,

    var imageShape: String? = null,

    var centreCrop: Int? = null,

    var navigationArrowColor: AMSColorModel? = null,

    var discountBadgeBackgroundColor: AMSColorModel? = null,

    var discountBadgeIconColor: AMSColorModel? = null,

    var showRating: Boolean = true,

    var showStockAvailability: Boolean = true,

    var showAddToCart: Boolean = true,

    var showWishlist: Boolean = true,

    var showDiscountPercentage: Boolean = true,

    var layoutStyle: String? = null,

    var data: List<AMSHomeScreenProductItemData>? = null
) {

    /**
     * One product shown in the section. Only isDiscountEnabled and isWishlisted default to false;
     * rating display and add-to-cart default to true, and productQTY starts at 0 while totalStocks
     * stays null when unknown.
     */
    data class AMSHomeScreenProductItemData(
        //Key Data
        var productId: String? = null,

        // Product images
        var photos: List<String>? = null,

        // Product Title
        var title: String? = null,

        // Rating information
        // Product rating value represented as a string
        var ratingValue: String? = null,
        // Indicates if rating is enabled for the product
        var isRatingEnabled: Boolean = true,

        var finalPrice: String? = null,
        var initialPrice: String? = null,
        // Indicates if discount is enabled for the product
        var isDiscountEnabled: Boolean = false,
        // Discount value for the product
        var discountValue: Double? = null,

        // Stock status information
        var stockStatus: String? = null,
        var stockLabelColor: AMSColorModel? = null,
        var stockStatusBackgroundColor: AMSColorModel? = null,
        // Product quantity
        var productQTY: Int = 0,
        // Total available stocks (optional)
        var totalStocks: Int? = null,
        //Indicates if the product can be added to the cart
        var canAddToCart: Boolean = true,

        //Indicates if the product is wishlisted
        var isWishlisted: Boolean = false,

        )
}
