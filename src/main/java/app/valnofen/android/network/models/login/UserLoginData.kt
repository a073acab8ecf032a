package app.valnofen.android.network.models.login

import app.valnofen.android.network.Resource

/**
 * Outcome of an account request as the account screens read it: exactly one of
 * change_password_success (the answer), change_password_failed (the server's error) or
 * login_error (the session is no longer valid, HTTP 401) is set.
 */
data class UserLoginData(
    val change_password_success: Any? = null,
    val change_password_failed: ChangePasswordFailed? = null,
    val login_error: LoginError? = null
) {
    data class ChangePasswordFailed(val error: String? = null)
    data class LoginError(val errorString: String = "")

    companion object {
        /** Null for no result; a failure's message is its own text, else the error body's. */
        fun from(result: Resource<*>?): UserLoginData? = when (result) {
            null -> null
            is Resource.Success -> UserLoginData(change_password_success = result.value ?: true)
            is Resource.Failure -> {
                val message = result.errorMessage.ifEmpty { result.errorBody?.message.orEmpty() }
                if (result.errorCode == 401) UserLoginData(login_error = LoginError(message))
                else UserLoginData(change_password_failed = ChangePasswordFailed(message))
            }
        }
    }
}
