/*
 * Models the home screen header settings read from JSON with Gson: a header holds an optional logo
 * and a list of items, and each item may carry an icon. Every property is nullable with a null
 * default, so a key missing from the JSON leaves its property null. @SerializedName maps
 * snake_case keys to camelCase properties, and unannotated properties match keys of the same name.
 */
package app.valnofen.android.network.response.settingsResponse

import com.google.gson.annotations.SerializedName

data class HomeScreenSettings(
    val header: HomeScreenHeader? = null
) {
    data class HomeScreenHeader(
        val logo: HomeScreenHeaderLogo? = null,
        val items: List<HomeScreenHeaderItem>? = null
    ) {
        data class HomeScreenHeaderLogo(
            val image: String? = null,
            val text: String? = null,
            val alignment: String? = null,
            val type: String? = null
        )

        /**
         * Describes one header entry; position and status arrive as numbers, while the other
         * fields stay plain strings.
         */
        data class HomeScreenHeaderItem(
            val position: Int? = null,
            @SerializedName("item_icon")
            val itemIcon: HomeScreenHeaderItemIcon? = null,

            @SerializedName("item_name")
            val itemName: String? = null,

            @SerializedName("item_type")
            val itemType: String? = null,

            @SerializedName("post_type")
            val postType: String? = null,

            @SerializedName("rest_base")
            val restBase: String? = null,
            val slug: String? = null,
            val value: String? = null,
            val status: Int? = null,
            @SerializedName("individual_selected_item_id")
            val individualSelectedItemId: String? = null
        ) {
            /**
             * The flags are Int? rather than Boolean, so the JSON must send numbers for them, not
             * true or false.
             */
            data class HomeScreenHeaderItemIcon(
                @SerializedName("is_black")
                val isBlack: Int? = null,
                @SerializedName("is_header_icon")
                val isHeaderIcon: Int? = null,
                @SerializedName("is_default")
                val isDefault: Int? = null,
                val name: String? = null
            )
        }
    }
}
