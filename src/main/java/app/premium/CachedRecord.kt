package app.premium

/** Internal cache model persisted in SharedPreferences. */
data class CachedRecord(
    val purchaseToken: String,
    val productId: String,
    val title: String,
    val price: String,
    val purchaseTimeMillis: Long,
    val playOrderId: String?,
    /** Backend verification state; null until the backend answered (shown as "verified"). */
    val verificationStatus: String? = null
)
