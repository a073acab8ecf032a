package app.valnofen.android.network.response.settingsResponse

/**
 * Builds an image URL from the asset name, else the legacy file name; blank values count as
 * absent, and null is returned when neither is set.
 */
fun SettingsResponse.resolveIapImageUrl(asset: IconObject?, legacyFileName: String?, isIconAsset: Boolean): String? {
    val rawObjectImage = asset?.name?.takeIf { it.isNotBlank() }
    val rawLegacyImage = legacyFileName?.takeIf { it.isNotBlank() }
    val imageRef = rawObjectImage ?: rawLegacyImage ?: return null
    // Values already starting with "https" (any case) are full URLs and are returned unchanged.
    if (imageRef.startsWith("https", ignoreCase = true)) return imageRef

    val baseAwsUrl = aws_url.trimEnd('/')
    if (asset?.is_default == 1) {
        val defaultImage = if (isIconAsset) {
            aws_directory?.IAPSettings?.default_logo
        } else {
            aws_directory?.IAPSettings?.default_background
        }
        // Default images skip the user and app path; leading and trailing slashes are trimmed so
        // that exactly one separator joins them.
        return defaultImage?.takeIf { it.isNotBlank() }?.let { "$baseAwsUrl/${it.trim().trim('/')}" }
    }

    val directory = if (isIconAsset) {
        aws_directory?.IAPSettings?.icon
    } else {
        aws_directory?.IAPSettings?.background
    } ?: ""

    // The directory is joined to the name with no separator, so it must end with a slash.
    return "$baseAwsUrl/$user_id/$app_id/$directory$imageRef"
}
