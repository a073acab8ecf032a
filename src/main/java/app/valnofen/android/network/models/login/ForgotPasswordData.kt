/*
 * Holds a reply with a code string, a payload of any non-null type, and a message.
 */
package app.valnofen.android.network.models.login

data class ForgotPasswordData (
    val code: String,
    val data: Any,
    val message: String
)
