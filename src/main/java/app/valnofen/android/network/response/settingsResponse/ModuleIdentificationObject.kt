/*
 * Identifies a module through four nullable strings, each defaulting to empty.
 */
package app.valnofen.android.network.response.settingsResponse

data class ModuleIdentificationObject(
    val slug: String? = "",
    val rest_base: String? = "",
    val post_type: String? = "",
    val item_type: String? = "",
)
