package app.valnofen.android.network.models.login

/**
 * A login step's answer with its status ("ok" or "error"). [data] is the session when the step
 * finished the login (its userId is set); otherwise its info tells how to go on (OTP for
 * account_id, a pending whitelisting code, or the text of an error).
 */
data class LoginResponse(
    val status: String? = null,
    val data: LoginData? = null
)

/** The step details of a [LoginResponse]. */
data class LoginInfo(
    val status: String? = null,
    val code: String? = null,
    val text: String? = null,
    val account_id: String? = null,
    val isRegister: Boolean? = null
)
