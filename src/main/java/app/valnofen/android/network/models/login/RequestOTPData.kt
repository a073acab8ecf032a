/*
 * Holds a single required message string, with no default value.
 */
package app.valnofen.android.network.models.login

data class RequestOTPData(
    val message: String
)
