/*
 * Fetches the settings using the default headers plus the AmsMasterToken header, and returns the
 * API's response unchanged.
 */
package app.repository

import app.valnofen.android.network.response.settingsResponse.SettingsResponse

class SettingsFetcher(
    private val repository: PostRepository,
    private val token: String,
) {
    suspend fun fetch(): SettingsResponse {
        val headers = repository.createHeadersDefault().apply {
            put("AmsMasterToken", token)
        }

        return repository.api.getSettings(headers= headers)
    }
}
