package app.valnofen.android.network.models.iap

/**
 * Represents the detailed information about a user's purchase of a specific IAP product.
 *
 * All fields are nullable.
 */
data class IAPCheckProductPurchaseInfo(
    /** Transaction ID of the purchase. */
    val transaction_id: String? = null,

    /** Purchase date. */
    val purchase_date: String? = null,

    /** Subscription renewal date, if applicable. */
    val renewal_date: String? = null,

    /** Status of the subscription. */
    val subscription_status: String? = null,

    /** Verification status of the purchase. */
    val verification_status: String? = null,

    /** Status of the purchase. */
    val status: String? = null,

    /** Indicates whether the purchase is currently active. */
    val is_active: Boolean? = null
)
