/*
 * Shares one ApiInterface and the header-building logic with the request classes in this package.
 * Those classes call buildHeaders or buildMasterHeaders inside safeApiCall and then call api. Each
 * of the three suspend functions below builds one request object and invokes it straight away, so
 * every call gets fresh headers.
 */
package app.repository

import app.valnofen.android.network.API
import app.valnofen.android.network.ApiInterface
import app.repository.BaseRepository

class ContentRepository(
    apiInterface: ApiInterface
) : BaseRepository() {
    val api: ApiInterface = apiInterface

    /**
     * Returns a new map on every call, so a caller can add keys such as AmsClientSecret without
     * affecting other requests. Empty tokens are left out rather than sent as blank headers; for
     * example, buildHeaders("abc", "") gives the fixed headers plus Authorization=abc and no
     * AmsMasterToken.
     */
    fun buildHeaders(authToken: String, masterToken: String): HashMap<String, String> {
        return HashMap<String, String>().apply {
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

            // The demo token header is added only when API.IS_DEMO or API.APPETIZE_BUILD is true.
            if ((API.IS_DEMO || API.APPETIZE_BUILD)) {
               put("X-App-Demo-Token", "DEMO_TOKEN_PLACEHOLDER")
            }


            if (authToken.isNotEmpty()) put("Authorization", authToken)
            if (masterToken.isNotEmpty()) put("AmsMasterToken", masterToken)
        }
    }

    /**
     * Passes the token as the master token with an empty Authorization value, so the result has
     * AmsMasterToken only when authToken is non-empty and never has Authorization.
     */
    fun buildMasterHeaders(authToken: String): HashMap<String, String> {
        return buildHeaders("", authToken)
    }

    /** The user's profile (GET user/profile). */
    suspend fun fetchDetail(token: String, masterToken: String) = FetchDetailUseCase(this, token, masterToken)()

    /** Mails a password-reset code to [email] (POST auth/forgot-password/request). */
    suspend fun fetchSection(token: String, email: String) = FetchSectionUseCase(this, token, email)()

    /** Checks the password-reset code mailed to [email] (POST auth/forgot-password/verify). */
    suspend fun fetchAuthor(masterToken: String?, email: String?, otp: String?) =
        VerifyForgotPasswordOtpRequest(this, masterToken.orEmpty(), email.orEmpty(), otp.orEmpty())()
}
