/*
 * Sends the forgot-password request for one email address. The headers are master-token headers
 * plus the client secret, and the body map holds only email_address.
 */
package app.repository

import app.valnofen.android.network.API

class FetchSectionUseCase(
    private val repository: ContentRepository,
    private val authToken: String,
    private val email: String

) {
    suspend operator fun invoke() = repository.safeApiCall {
        val headers = repository.buildMasterHeaders(authToken)
// The map from buildMasterHeaders is fresh for this call, so adding the secret here changes no
// other request.
headers["AmsClientSecret"] = API.AMS_CLIENT_SECRET
  val body = hashMapOf("email_address" to email)

        repository.api.forgotPassword(
            headers,
            body,
        )
    }
}
