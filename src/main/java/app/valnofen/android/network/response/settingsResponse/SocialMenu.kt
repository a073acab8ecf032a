/*
 * One social menu entry: name, value, icon, position and an Int status.
 */
package app.valnofen.android.network.response.settingsResponse

/**
 * Unset fields default to 0 or an empty string.
 */
data class SocialMenu(
    val status: Int = 0,
    val item_position: Int? = 0,
    val item_name: String? = "",
    val item_value: String? = "",
    val item_icon: String? = "",
)
