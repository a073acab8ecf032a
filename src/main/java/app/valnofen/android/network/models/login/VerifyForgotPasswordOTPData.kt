/*
 * Pairs a reset_token string with an integer expires_in; both are required.
 */
package app.valnofen.android.network.models.login

data class VerifyForgotPasswordOTPData(
    val reset_token: String,
    val expires_in: Int
)
