package app.repository

import app.valnofen.android.network.Resource
import app.valnofen.android.network.response.settingsResponse.SettingsResponse

/**
 * Base of the repositories handed to BaseFragment / ViewModelFactory: wraps API calls in a
 * Resource; the companion holds the premium product lookup.
 */
abstract class BaseRepository {

    /** Runs [apiCall] and wraps its value, or the failure it threw, in a Resource. */
    suspend fun <T : Any> safeApiCall(apiCall: suspend () -> T): Resource<T> =
        app.ui.base.safeApiCall(apiCall)

    companion object {
        /**
         * Product id (iap_linkings product_id) that unlocks [moduleType], or null when the module
         * is not premium. For "dynamic_options" [moduleData] is a map with item_type (cms_post,
         * cms_page, cms_category, cms_tag) and item_id; the linking must select all items of that
         * type or list the item id. For "settings" [moduleData] is the entry's key (appearance,
         * language, offline_mode), which the linking must select all of or list the same way.
         */
        fun mapProductId(moduleType: String, settings: SettingsResponse?, moduleData: Any?): String? {
            // With no iap linkings, nothing is premium.
            val linkings = settings?.billing?.subscription_add_ons?.iap?.iap_linkings ?: return null
            val item = moduleData as? Map<*, *>
            // For module types other than dynamic_options, the module type itself is what is
            // matched.
            val type = if (moduleType == "dynamic_options") item?.get("item_type")?.toString() else moduleType
            // No type, for example a dynamic option without item_type, means not premium.
            if (type.isNullOrBlank()) return null
            // The item id is trimmed here and in the linking's list, so " 42" matches "42".
            val itemId = (if (moduleType == "settings") moduleData?.toString() else item?.get("item_id")?.toString())?.trim()
            // The first matching linking wins, so list order decides when several cover the same
            // item. A blank module_type falls back to the identification object's item_type.
            val linking = linkings.firstOrNull { link ->
                val linkType = link.module_type?.takeIf { it.isNotBlank() }
                    ?: link.module_identification_object?.item_type
                // Types other than dynamic_options and settings match on type alone, with no item
                // id checked.
                linkType == type && ((moduleType != "dynamic_options" && moduleType != "settings") || link.select_all == true ||
                    (itemId != null && link.included_module_id_array.orEmpty().any { it.trim() == itemId }))
            }
            // A blank product id counts as no product.
            return linking?.product_id?.trim()?.takeIf { it.isNotEmpty() }
        }
    }
}
