/*
 * Asks the server to send a login OTP to one email address, using master-token headers with the
 * client secret added.
 */
package app.repository

import app.valnofen.android.network.API

class RequestLoginOtpRequest(
    private val repository: ContentRepository,
    private val authToken: String,
    private val email: String
) {
    suspend operator fun invoke() = repository.safeApiCall {
        val headers = repository.buildMasterHeaders(authToken)
        // This key is set on the fresh map from buildMasterHeaders, so the headers of other
        // requests are not touched.
        headers["AmsClientSecret"] = API.AMS_CLIENT_SECRET

        val body = HashMap<String, String>().apply {
            put("email_address", email)
        }

        repository.api.requestLoginOTP(headers, body)
    }
}
