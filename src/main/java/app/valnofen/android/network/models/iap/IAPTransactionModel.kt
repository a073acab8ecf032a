/*
 * Holds one in-app purchase transaction record as an immutable value, with equality, copy and
 * toString generated by the data class.
 */
package app.valnofen.android.network.models.iap

/**
 * Only platform and product_id must be given; every other field defaults to null, so callers can
 * pass just the fields they know by name.
 */
data class IAPTransactionModel(
    val platform: String,
    val payment_platform: String? = null,
    val device_uuid: String? = null,
    val product_id: String,
    val purchase_token: String? = null,
    val order_id: String? = null,
    val package_name: String? = null,
    val purchase_date: Long? = null,
    val is_acknowledged: Boolean? = null,
    val is_auto_renewing: Boolean? = null,
    val signature: String? = null,
    val original_json: String? = null,
    val obfuscated_account_id: String? = null,
    val product_type: String? = null,
    val product_title: String? = null,
    val product_price: String? = null
)
