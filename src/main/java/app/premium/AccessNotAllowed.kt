package app.premium

/** Result when access to a premium feature is denied. */
data class AccessNotAllowed(
    val featureId: String,
    val source: String,
) : AccessResult()
