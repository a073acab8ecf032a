package app.repository

import app.valnofen.android.network.ApiInterface
import app.valnofen.android.network.Resource
import app.valnofen.android.network.models.login.LogoutData
import app.valnofen.android.network.models.login.OnlyMessage
import app.valnofen.android.network.models.userProfile.ProfileData

/**
 * Calls of the logged-in user's screens (profile, edit profile, change password). Each takes the
 * user's token, either "type token" or a bare access token (sent as Bearer), and the master token.
 */
class ProfileRepository(apiInterface: ApiInterface) : BaseRepository() {
    val api: ApiInterface = apiInterface
    private val headerSource = ContentRepository(apiInterface)

    fun buildHeaders(authToken: String?, masterToken: String?): HashMap<String, String> {
        // A null token becomes empty and surrounding spaces are trimmed before the type check.
        val token = authToken.orEmpty().trim()
        // A token with an inner space already carries its type and is sent as is. Example: "abc"
        // becomes "Bearer abc". An empty token stays empty and gets no prefix.
        val authorization = if (token.isEmpty() || token.contains(' ')) token else "Bearer $token"
        return headerSource.buildHeaders(authorization, masterToken.orEmpty())
    }

    /** The user's profile (GET user/profile). */
    suspend fun getCount(authToken: String?, masterToken: String?): Resource<ProfileData> =
        safeApiCall { api.getUserProfile(buildHeaders(authToken, masterToken)) }

    /** Ends the session on the server (POST logout). */
    suspend fun updateStatus(authToken: String?, masterToken: String?): Resource<LogoutData> =
        safeApiCall { api.logoutUser(buildHeaders(authToken, masterToken)) }

    /** Deletes the user's account (DELETE user/account). */
    suspend fun updateDetail(authToken: String?, masterToken: String?): Resource<OnlyMessage> =
        safeApiCall { api.deleteAccount(buildHeaders(authToken, masterToken)) }

    /** Changes the password; [body] holds old_password and new_password. */
    suspend fun getSortedData(authToken: String?, masterToken: String?, body: HashMap<String?, String?>?): Resource<ProfileData> =
        safeApiCall {
            // The API takes non-null strings, so the nullable body is copied into a fresh map.
            val fields = HashMap<String, String>()
            // Entries with a null key or value are dropped. A null body sends an empty map.
            body?.forEach { (key, value) -> if (key != null && value != null) fields[key] = value }
            api.changePassword(buildHeaders(authToken, masterToken), fields)
        }
}
