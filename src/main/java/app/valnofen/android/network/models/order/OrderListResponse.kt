/*
 * Models one order entry as Gson parses it, with two shapes in one class. A regular order carries
 * id, status, totals and line items, while an in-app purchase uses iap-prefixed fields mapped from
 * keys such as order_id.
 */
package app.valnofen.android.network.models.order

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so keys missing from the JSON stay null, or false for isIapOrder.
 */
data class OrderListResponse(
    @SerializedName("id")
    val id: Long? = null,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("date_created")
    val dateCreated: String? = null,
    @SerializedName("total")
    val total: String? = null,
    @SerializedName("currency_symbol")
    val currencySymbol: String? = null,
    @SerializedName("is_iap_order")
    val isIapOrder: Boolean? = false,
    @SerializedName("order_id")
    val iapOrderId: String? = null,
    @SerializedName("product_id")
    val iapProductId: String? = null,
    @SerializedName("created_at")
    val iapCreatedAt: String? = null,
    @SerializedName("product_price")
    val iapProductPrice: String? = null,
    @SerializedName("verification_status")
    val verificationStatus: String? = null,
    @SerializedName("payment_platform")
    val paymentPlatform: String? = null,
    @SerializedName("product_title")
    val productTitle: String? = null,
    @SerializedName("line_items")
    val lineItems: List<OrderLineItem>? = null
)
