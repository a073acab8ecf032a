/*
 * Logs in by posting the caller's body unchanged with master-token headers and no Authorization
 * header.
 */
package app.repository

class LoginRequest(
    private val repository: ContentRepository,
    private val masterToken: String,
    private val body: HashMap<String, String>
) {
    suspend operator fun invoke() = repository.safeApiCall {
        val headers = repository.buildHeaders("", masterToken)

        repository.api.login(headers, body)
    }
}
