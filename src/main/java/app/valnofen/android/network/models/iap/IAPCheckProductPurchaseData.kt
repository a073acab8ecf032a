/*
 * Purchase-check payload that nests IAPCheckProductPurchaseInfo, where every field is nullable and
 * defaults to null.
 */
package app.valnofen.android.network.models.iap

data class IAPCheckProductPurchaseData(
    val product_id: String? = null,
    val is_purchased: Boolean? = null,
    val purchase_info: IAPCheckProductPurchaseInfo? = null
)
