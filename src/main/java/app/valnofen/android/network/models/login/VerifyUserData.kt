/*
 * Pairs a message string with a Boolean status flag; both are required.
 */
package app.valnofen.android.network.models.login

data class VerifyUserData(
    val message: String,
    val status: Boolean
)
