/*
 * Fetches the init API response using the default headers plus the AmsMasterToken header, and
 * returns it exactly as the API gives it.
 */
package app.repository

import app.valnofen.android.network.response.InitApiResponse

class InitApiFetcher(
    private val repository: PostRepository,
    private val token: String,
) {
    suspend fun fetch(): InitApiResponse {
        val headers = repository.createHeadersDefault().apply {
            put("AmsMasterToken", token)
        }
        return repository.api.getInitApi(headers= headers)
    }
}
