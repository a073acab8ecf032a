/*
 * Carries general app settings: a title, terms and privacy links, nullable integer options for
 * updates, language, translation, exit prompt, offline mode and screenshots, and login settings.
 */
package app.valnofen.android.network.response.settingsResponse

import com.google.gson.annotations.SerializedName

/**
 * Gson maps the JSON key prevent_screenshot through its annotation, and login_settings is the only
 * non-nullable property.
 */
data class general1(
    val title: String?,
    val website_terms_conditions_page_url: String?,
    val terms_and_conditions_object: TermsPolicyObject? = null,
    val privacy_policy_object: TermsPolicyObject? = null,
    val force_app_to_update_latest_version:Int? = 1,
    val default_language: String? = null,
    val enable_language_selection: Int? = 0,
    val enable_auto_translate: Int? = 1,
    val enable_prompt_on_exit: Int? = 0,
    val enable_offline_mode: Int? = 0,
    @SerializedName("prevent_screenshot")
    val prevent_screenshot: Int? = 0,

    val login_settings: LoginSettings,
)
