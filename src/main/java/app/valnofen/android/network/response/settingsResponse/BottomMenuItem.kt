/*
 * Holds one bottom-menu entry from the settings response, with names matching the JSON keys that
 * Gson maps. The children list makes entries nest into a tree of the same type.
 */
package app.valnofen.android.network.response.settingsResponse

import com.google.gson.annotations.SerializedName

/**
 * Called directly, every nullable field defaults to null and open_in_external_browser to false.
 * item_position and position are separate required Ints.
 */
data class BottomMenuItem(
    val id: String,
    val individual_selected_item_id: String? = null,
    val invidual_selected_item_id: String? = null,
    val isCms: Any,
    val is_default: Int,
    val item_icon: String? = null,
    val item_icon_flaticon_color: String? = null,
    val item_icon_newtype: String? = null,
    val item_icon_type: String? = null,
    val item_name: String,
    val item_position: Int,
    val position: Int,
    val item_title: String,
    val item_type: String,
    val status: Int,
    val web_view_settings: WebViewSettings? = null,
    val web_view_url: String? = null ,
    val children: List<BottomMenuItem>? = null, // For nested menu items
    val open_in_external_browser: Boolean? = false,
    @SerializedName("iap_product_id")
    val iap_product_id: String? = null,
    val slug: String? = null ,
    val rest_base: String? = null ,
    val post_type: String? = null
)
