/*
 * Verifies a forgot-password OTP for an email address, using master-token headers plus the client
 * secret. ContentRepository.fetchAuthor creates this request after turning any null arguments into
 * empty strings.
 */
package app.repository

import app.valnofen.android.network.API

class VerifyForgotPasswordOtpRequest(
    private val repository: ContentRepository,
    private val authToken: String,
    private val email: String,
    private val otp: String
) {
    suspend operator fun invoke() = repository.safeApiCall {
        // An empty authToken leaves out AmsMasterToken.
        val headers = repository.buildMasterHeaders(authToken)
        headers["AmsClientSecret"] = API.AMS_CLIENT_SECRET

        val body = HashMap<String, String>().apply {
            put("email_address", email)
            put("otp", otp)
        }

        repository.api.verifyForgotPasswordOTP(headers, body)
    }
}
