/*
 * Holds the app settings payload, with SerializedName mapping JSON keys onto differently named
 * Kotlin properties and defaults covering absent sections. The extension below turns an in-app
 * purchase image reference into an absolute URL, using aws_url, user_id, app_id and the
 * IAPSettings directories.
 */
package app.valnofen.android.network.response.settingsResponse

import com.google.gson.annotations.SerializedName

data class SettingsResponse (
    val _id: String,
    val app_id: Int,
    val appearance: Appearance? = null,
    val aws_directory: AwsDirectory? = null,
    val aws_url: String,
    val url: String? = null,
    val billing: Billing? = null,
    val client_id: Int,
    val created_at: String,
    val web_view_settings: web_view_settings,
    @SerializedName("general") val general1: general1?,
    val service: Int,
    val service_type: Int,
    val updated_at: String,
    val init_updated_at: String? = null,
    val user_id: Int,
    var cms_settings: CMSSettings? = CMSSettings(),
    val post_settings: PostSettings? = PostSettings(),
    var app_monetization: AppMonetization? = null,
    @SerializedName("android_permissions") var androidPermissions: AndroidPermissions? = AndroidPermissions(),
    @SerializedName("app_monetization_data") var appMonetizationData: AdsData? = null,
    @SerializedName("app_monetization_settings") var appMonetizationSettings: AppMonetizationSettings? = AppMonetizationSettings(),
    @SerializedName("implementation_version") var implementationVersion: String? = null,
    @SerializedName("category_settings") var categorySettings: CategorySettings? = null,
    @SerializedName("tags_settings") var tagsSettings: TagsSettings? = null,
    @SerializedName("custom_translations") var custom_translation: Map<String, Map<String, String>>? = null
)

fun SettingsResponse.resolveIapImageUrl(asset: IconObject?, legacyFileName: String?, isIconAsset: Boolean): String? {
    val rawObjectImage = asset?.name?.takeIf { it.isNotBlank() }
    val rawLegacyImage = legacyFileName?.takeIf { it.isNotBlank() }
    // The asset's name wins over the legacy file name; if both are null or blank there is no image
    // and null is returned.
    val imageRef = rawObjectImage ?: rawLegacyImage ?: return null
    // References that already start with https, in any case, are treated as complete URLs and
    // returned unchanged.
    if (imageRef.startsWith("https", ignoreCase = true)) return imageRef

    val baseAwsUrl = aws_url.trimEnd('/')
    // Default assets ignore imageRef and use the configured default path, trimmed of slashes; a
    // missing or blank default yields null.
    if (asset?.is_default == 1) {
        val defaultImage = if (isIconAsset) {
            aws_directory?.IAPSettings?.default_logo
        } else {
            aws_directory?.IAPSettings?.default_background
        }
        return defaultImage?.takeIf { it.isNotBlank() }?.let { "$baseAwsUrl/${it.trim().trim('/')}" }
    }

    val directory = if (isIconAsset) {
        aws_directory?.IAPSettings?.icon
    } else {
        aws_directory?.IAPSettings?.background
    } ?: ""

    // No slash is inserted after directory, so it must supply its own: base "b/", user 5, app 7,
    // icon "i/", name "a.png" gives "b/5/7/i/a.png".
    return "$baseAwsUrl/$user_id/$app_id/$directory$imageRef"
}
