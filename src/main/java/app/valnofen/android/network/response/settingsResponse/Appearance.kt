/*
 * Groups the appearance sections of the settings response; Gson maps each one from the JSON key
 * named like its property, and only home_screen_settings is declared nullable.
 */
package app.valnofen.android.network.response.settingsResponse

import com.google.gson.annotations.SerializedName

data class Appearance(
    val base_style: BaseStyle,
    val bottom_menu: BottomMenu,
    val discussion: Discussion,
    val home_screen: String,
    @SerializedName("home_screen_settings")
    val home_screen_settings: HomeScreenSettings? = null,
    val reading: Reading,
    val side_menu: SideMenu,
    val customer_information : CustomerInformation,
    val login_module: LoginAppearance,
)
