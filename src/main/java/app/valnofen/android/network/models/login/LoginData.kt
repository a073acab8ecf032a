package app.valnofen.android.network.models.login

import app.valnofen.android.network.models.userProfile.User

/**
 * Every field has a default, so absent fields become empty strings, zero or a null user.
 */
data class LoginData(
    val message: String = "",
    val access_token: String = "",
    val expires_in: Int = 0,
    val refresh_token: String = "",
    val token_type: String = "",
    val user: User? = null,
    /** Set when a login step finished the login (see LoginResponse); null for plain token answers. */
    val userId: String? = null,
    val info: LoginInfo? = null
)
