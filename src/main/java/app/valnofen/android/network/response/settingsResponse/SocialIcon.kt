/*
 * Wraps one required icon string, stored under the property name default.
 */
package app.valnofen.android.network.response.settingsResponse

data class SocialIcon(
    val default: String
)
