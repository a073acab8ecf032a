/*
 * Links a product id to an in-app purchase product id and describes which modules it covers.
 */
package app.valnofen.android.network.response.settingsResponse

import java.util.ArrayList

/**
 * Strings default to empty; the id list and identification object default to null.
 */
data class IAPLinking(
    val _id : String? = "",
    val product_id : String? = "",
    val iap_product_id : String? = "",
    val module_type : String? = "",
    val included_module_id_array : ArrayList<String>? = null,
    val module_identification_object : ModuleIdentificationObject? = null,
    val select_all : Boolean? = false,
    val module_value : String? = "",
)
