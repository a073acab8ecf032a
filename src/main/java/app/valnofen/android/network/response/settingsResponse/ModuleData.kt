/*
 * Groups a module's URL, licence id, keys, script and Android identifiers; only the licence id is
 * reassignable.
 */
package app.valnofen.android.network.response.settingsResponse

class ModuleData(
    val module_url: String? = "",
    var module_licence_id: String? = "",
    val module_account_key: String? = "",
    val module_script: String? = "",
    val show_chat_on_all_screen: Int? = 0,
    val android_app_id: String? = "",
    val android_api_key: String? = "",
)
