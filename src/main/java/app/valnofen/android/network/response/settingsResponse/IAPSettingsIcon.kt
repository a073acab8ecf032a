/*
 * Holds icon and background strings, with default fallbacks; every field defaults to null.
 */
package app.valnofen.android.network.response.settingsResponse

data class IAPSettingsIcon(
    val background: String? = null,
    val icon: String? = null,
    val default_background: String? = null,
    val default_logo: String? = null,
)
