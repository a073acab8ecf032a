/*
 * Mutable holder for Facebook login values, where every field defaults to an empty string.
 */
package app.valnofen.android.network.models.facebook

data class FacebookLogin(
    var email: String = "",
    var username: String = "",
    var token: String = "",
    var id: String = ""
)
