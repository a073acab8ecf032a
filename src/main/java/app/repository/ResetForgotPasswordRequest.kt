/*
 * Sends a reset token and a new password, using master-token headers plus the client secret.
 */
package app.repository

import app.valnofen.android.network.API

class ResetForgotPasswordRequest(
    private val repository: ContentRepository,
    private val authToken: String,
    private val resetToken: String,
    private val newPassword: String
) {
    suspend operator fun invoke() = repository.safeApiCall {
        val headers = repository.buildMasterHeaders(authToken)
        headers["AmsClientSecret"] = API.AMS_CLIENT_SECRET

        // Both values are sent as given, empty strings included; nothing is checked before the
        // call.
        val body = HashMap<String, String>().apply {
            put("reset_token", resetToken)
            put("new_password", newPassword)
        }

        repository.api.resetForgotPassword(
            headers,
            body
        )
    }
}
