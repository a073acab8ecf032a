package com.obvomex.baselibrary.custompost

/** Callbacks of the product list (AMSProductListComposeAdapter) to its screen. */
interface AMSProductListener {
    fun openProductDetails(item: AMSPostListValue)

    /**
     * Receives the new cart quantity of the item, as the related-product adapter passes it on; 0
     * takes the item out of the cart.
     */
    fun addToCart(item: AMSPostListValue, quantity: Int)

    /** Answers whether [productId] is sold as an in-app purchase; the answer may come later. */
    fun isIAP(productId: String, isIAP: (Boolean) -> Unit)

    /** Adds or removes [itemId] from the wishlist; [isSuccess] reports the server's answer. */
    fun wishlistClicked(itemId: String, isAdded: Boolean, isSuccess: (Boolean) -> Unit)
}
