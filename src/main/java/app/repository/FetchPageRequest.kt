package app.repository

import app.valnofen.android.network.models.userProfile.ProfileData

/** Saves the edited profile fields (PUT user/update-profile); run it inside safeApiCall. */
class FetchPageRequest(
    private val repository: ProfileRepository,
    private val authToken: String?,
    private val masterToken: String?,
    private val body: HashMap<String, String>,
) {
    /**
     * Headers go through ProfileRepository.buildHeaders, so a bare access token is sent as Bearer,
     * as in the other profile calls.
     */
    suspend operator fun invoke(): ProfileData =
        repository.api.editUserProfile(repository.buildHeaders(authToken, masterToken), body)
}
