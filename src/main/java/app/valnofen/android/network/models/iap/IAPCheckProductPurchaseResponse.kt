package app.valnofen.android.network.models.iap

/**
 * Represents the root API response for checking if a user has purchased an IAP product.
 *
 * All fields are nullable.
 */
data class IAPCheckProductPurchaseResponse(
    /** Status flag of the response. */
    val status: Boolean? = null,

    /** Optional message providing additional information. */
    val message: String? = null,

    /** Contains purchase data if available. */
    val data: IAPCheckProductPurchaseData? = null
)
