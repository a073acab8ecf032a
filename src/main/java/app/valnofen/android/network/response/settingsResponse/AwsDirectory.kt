package app.valnofen.android.network.response.settingsResponse

import com.google.gson.annotations.SerializedName

/**
 * Gson binds each field by its Kotlin name, so property names must match the JSON keys exactly;
 * the capitalised keys (CountriesFlagUrl, CustomCms, Icons, AppIcon, SocialIcon, HomeScreen) are
 * remapped to the lower-camel names callers read. Every field defaults to null, so absent keys
 * stay null.
 */
data class AwsDirectory(
    @SerializedName("CountriesFlagUrl") val countriesFlagUrl: CountriesFlagUrl? = null,
    @SerializedName("CustomCms") val customCms: CustomCms? = null,
    @SerializedName("Icons") val icons: Icons? = null,
    @SerializedName("AppIcon") val appIcon: AppIcon? = null,
    val consent_screen: ConsentScreen? = null,
    val user_profile: ProfileImage? = null,
    val login_screen: LoginScreenImage? = null,
    @SerializedName("SocialIcon") val socialIcon: SocialIcon? = null,
    val IAPSettings: IAPSettingsIcon? = null,
    @SerializedName("HomeScreen")
    val homeScreenMedia: HomeScreenMediaDirectory? = null
)
