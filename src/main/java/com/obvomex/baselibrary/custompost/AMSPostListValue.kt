package com.obvomex.baselibrary.custompost

/**
 * One row of a post or product list, with the display settings that apply to it. A data class:
 * list adapters compare rows with equals, so any field change rebinds the row.
 */
data class AMSPostListValue(
    var itemId: String? = null,
    var itemTitle: String? = null,
    /** The title in the selected language, once translated. */
    var itemTitleTrans: String? = null,
    var itemDesc: String? = null,
    var content: String? = null,
    /** Raw date from the server; [dateString] is the formatted one shown in the list. */
    var itemDate: String? = null,
    var dateString: String = "",
    var itemImageUrl: String? = null,
    var isFeatured: Boolean? = false,
    var showDate: Boolean = false,
    var showAuthor: Boolean = false,
    var authorName: String? = null,
    var authorImage: String? = null,
    var showExcerpt: Boolean = true,
    var showBookMark: Boolean = false,
    var bookMarkStatus: Boolean = false,
    // Image settings of the list
    var centerCrop: Boolean = false,
    var showCenterCropImages: Boolean = false,
    var imageShape: String = "soft_corner",
    /** "width:height", e.g. "16:9". */
    var imageRatio: String = "1:1",
    var images: ArrayList<String> = arrayListOf(),
    var currentImageIndex: Int = 0,
    // Product fields
    var type: String = "",
    var price: String = "",
    var salePrice: String = "",
    /** The regular price as a plain number, for deciding whether a sale price applies. */
    var priceNum: String = "",
    var onSale: Boolean = false,
    var enableDiscount: Boolean = false,
    var showDiscountPercentage: Int = 0,
    var discountPercentage: String = "",
    var discountBadgeColor: String = "",
    var discountTextColor: String = "",
    var enableRating: Boolean = false,
    var enableReviews: Boolean = false,
    var reviews: String = "",
    var ratingCount: Int? = null,
    var stockStatus: String = "",
    var stockString: String = "",
    var showOutOfStock: Int = 0,
    /** Units in stock; -1 when the stock is not tracked. */
    var stockQuantity: Int = -1,
    /** Upper limit for the cart quantity; -1 for no limit. */
    var stockValue: Int = -1,
    var cartQuantity: Int = 0,
    var enableAddToCart: Boolean = false,
    var renderAsWebView: Boolean = false,
    var showWishList: Boolean = false,
    var isWishListed: Boolean = false
)
