/*
 * Serializable customer support module entry from the settings response.
 */
package app.valnofen.android.network.response.settingsResponse

import java.io.Serializable

/**
 * Java serialization works only if ModuleData is also Serializable.
 */
class DataCustomerSupportModules(
    val module: String? = "",
    val module_status: Int? = 0,
    val module_data: ModuleData? = ModuleData(),
) : Serializable
