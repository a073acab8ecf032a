package app.valnofen.android.utils

/** Argument keys shared by the login screens. */
object Constants {
    /**
     * Sender and receiver must use these same strings, or the value arrives missing.
     */
    const val ACCOUNT_ID = "account_id"
    const val EMAIL = "email_address"
    const val IS_REGISTER = "is_register"
}
