/*
 * Fetches orders for the signed-in user. This class works with MyOrdersRepository rather than
 * ContentRepository, so it builds its headers inline. They use the same keys and omission rules as
 * ContentRepository.buildHeaders, but a header change made there is not picked up here.
 */
package app.repository

import app.valnofen.android.network.API

class OrdersRequest(
    private val repository: MyOrdersRepository,
    private val authToken: String,
    private val masterToken: String
) {

    suspend operator fun invoke() = repository.safeApiCall {
        // Always asks for page 1 with 20 items per page; this class has no input that selects a
        // later page.
        val params = hashMapOf<String, Any>(
            "page" to 1,
            "per_page" to 20
        )

        repository.api.getAllOrders(
            HashMap<String, String>().apply {
                put("Content-Type", "application/json")
                put("Accept", "application/json")
                put("X-App-Device-Type", "android")
                try {
                    put("X-App-Ver", "1.0.0")
                } catch (_: Exception) {
                    put("X-App-Ver", "1.0.0")
                }
                put("X-App-Code-Ver", API.APP_CODE_VERSION)
                put("UDID", API.UDID)
                put("AmsClientID", API.AMS_CLIENT_ID)

                if (API.IS_DEMO || API.APPETIZE_BUILD) {

                 put("X-App-Demo-Token", "DEMO_TOKEN_PLACEHOLDER")
                }

                // Empty tokens are omitted, as in buildHeaders, so an empty authToken sends no
                // Authorization header.
                if (authToken.isNotEmpty()) put("Authorization", authToken)
                if (masterToken.isNotEmpty()) put("AmsMasterToken", masterToken)
            },
            false,
            params
        )
    }
}
