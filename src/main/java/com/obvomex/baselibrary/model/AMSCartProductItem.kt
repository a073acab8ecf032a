package com.obvomex.baselibrary.model

/**
 * One product line of the locally stored cart (saved as JSON by APIData). Two lines are the same
 * product when name, id and attributes match; [quantity] and the prices are kept as display strings.
 */
data class AMSCartProductItem(
    var id: String = "",
    var name: String = "",
    var imageUrl: String = "",
    var attributes: String = "",
    var quantity: String = "1",
    var price: String = "",
    var oldPrice: String = ""
)
