/*
 * Verifies a login OTP and returns the server's token response, with the access token and token
 * type normalised.
 */
package app.repository

import app.valnofen.android.network.API

class VerifyLoginOtpRequest(
    private val repository: ContentRepository,
    private val authToken: String,
    private val email: String,
    private val otp: String
) {
    suspend operator fun invoke() = repository.safeApiCall {
        val headers = repository.buildMasterHeaders(authToken).apply {
            put("AmsClientSecret", API.AMS_CLIENT_SECRET)
        }

        val body = HashMap<String, String>().apply {
            put("email_address", email)
            put("otp", otp)
        }

        val response = repository.api.verifyLoginOTP(headers, body)

        // Removes a leading "Bearer" and the spaces around the token, and sets an empty token_type
        // to "Bearer". For example, "Bearer abc" becomes "abc", while "abc" stays "abc".
        response.copy(
            access_token = response.access_token.removePrefix("Bearer").trim(),
            token_type = response.token_type.ifEmpty { "Bearer" }
        )
    }
}
