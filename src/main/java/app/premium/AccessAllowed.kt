package app.premium

/** Result when access to a feature is allowed. */
data class AccessAllowed(
    val featureId: String,
    val source: String,
) : AccessResult()
