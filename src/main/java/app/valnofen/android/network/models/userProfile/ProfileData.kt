package app.valnofen.android.network.models.userProfile

import com.google.gson.annotations.SerializedName

/** user/profile, update-profile and change-password answer with a message and the user. */
data class ProfileData(
    val message: String? = null,
    val user: User? = null,
)

/** register_type 0 is an email/password account (the only kind that can change its password). */
data class User(
    @SerializedName("id") val id: String? = null,
    @SerializedName("email_address") val email_address: String? = null,
    @SerializedName("first_name") val firstName: String? = null,
    @SerializedName("last_name") val lastName: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("register_type") val registerType: Int? = null,
    @SerializedName("profile_image") val profileImage: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
)
