package app.valnofen.android.network.response.settingsResponse

import com.google.gson.annotations.SerializedName

/**
 * Gson binds each field by its Kotlin name, so property names must match the JSON keys exactly;
 * only homeScreenMedia is remapped, from the "HomeScreen" key. Gson skips Kotlin defaults, so
 * absent keys can yield null even for non-null types.
 */
data class AwsDirectory(
    val CountriesFlagUrl: CountriesFlagUrl,
    val CustomCms: CustomCms,
    val Icons: Icons,
    val AppIcon: AppIcon,
    val consent_screen: ConsentScreen? = null,
    val user_profile: ProfileImage? = null,
    val login_screen: LoginScreenImage? = null,
    val SocialIcon: SocialIcon? = null,
    val IAPSettings: IAPSettingsIcon? = null,
    @SerializedName("HomeScreen")
    val homeScreenMedia: HomeScreenMediaDirectory? = null
)
