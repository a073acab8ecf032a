/*
 * Posts an email address for user verification, using master-token headers and no Authorization
 * header.
 */
package app.repository

class VerifyUserRequest(
    private val repository: ContentRepository,
    private val masterToken: String,
    private val email: String
) {
    suspend operator fun invoke() = repository.safeApiCall {
        val headers = repository.buildHeaders("", masterToken)

        val body = hashMapOf("email_address" to email)

        repository.api.verifyUser(headers, body)
    }
}
