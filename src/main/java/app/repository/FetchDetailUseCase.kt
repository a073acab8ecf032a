/*
 * Fetches the user profile through safeApiCall, sending headers built from both tokens; an empty
 * token simply leaves its header out.
 */
package app.repository

class FetchDetailUseCase(
    private val repository: ContentRepository,
    private val authToken: String,
    private val masterToken: String

) {
    suspend operator fun invoke() = repository.safeApiCall {
        val headers = repository.buildHeaders(authToken, masterToken)


        repository.api.getUserProfile(
            headers
        )
    }
}
