/*
 * Side-menu section of a settings response, pairing primary, secondary and social menu lists with
 * Int status fields.
 */
package app.valnofen.android.network.response.settingsResponse

/**
 * Only menu_type is non-null; optional fields default to null, except social_menu_status, which
 * defaults to 0.
 */
data class SideMenu(
    val custom_cms_items: List<BottomMenuItem>?,
    val menu_type: String,
    val primary_menu_status: Int? = null,
    val secondary_menu_status: Int? = null,
    val primary_menu: List<CustomProMenus>? = null,
    val secondary_menu: List<CustomProMenus>? = null,
    val settings: NewMenuSettings? = null,
    val enable_menu: Int? = null,
    val default_menu: CustomProMenus? = null,
    val social_menu_status: Int? = 0,
    val social_menu: List<SocialMenu>? = null
)
