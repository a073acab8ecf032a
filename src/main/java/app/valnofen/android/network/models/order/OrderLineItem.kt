/*
 * Describes one order line as Gson reads it. Amounts stay strings, and the picture may come either
 * as a thumbnail string or as a nested OrderImage.
 */
package app.valnofen.android.network.models.order

import com.google.gson.annotations.SerializedName

data class OrderLineItem(
    @SerializedName("product_id")
    val productId: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("subtotal")
    val subtotal: String? = null,
    @SerializedName("total")
    val total: String? = null,
    @SerializedName("ams_order_thumbnail")
    val amsOrderThumbnail: String? = null,
    @SerializedName("image")
    val image: OrderImage? = null
)
