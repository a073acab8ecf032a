/*
 * Bottom menu settings: its items, its style and an enable flag whose constructor default is 1.
 */
package app.valnofen.android.network.response.settingsResponse

data class BottomMenu(
    val bottom_menu_items: List<BottomMenuItem>,
    val enable_bottom_menu: Int? = 1,
    val bottom_menu_style: BottomMenuStyle
)
