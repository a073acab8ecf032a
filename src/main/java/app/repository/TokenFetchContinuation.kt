/*
 * Requests a token using default headers, which carry no Authorization or master token, with the
 * client secret added.
 */
package app.repository

import app.valnofen.android.network.API

class TokenFetchContinuation(private val repository: PostRepository) {

    suspend operator fun invoke() = repository.api.getToken(
        repository.createHeadersDefault().apply {
            put("AmsClientSecret", API.AMS_CLIENT_SECRET)
        }
    )
}
