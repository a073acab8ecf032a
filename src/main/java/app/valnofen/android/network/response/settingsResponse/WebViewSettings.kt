/*
 * Holds web view display settings: class and id strings naming HTML elements to hide, plus three
 * integer header and footer values.
 */
package app.valnofen.android.network.response.settingsResponse

data class WebViewSettings(
    val hide_html_element_by_class: String,
    val hide_html_element_by_id: String,
    val show_app_header: Int,
    val show_web_view_footer: Int,
    val show_web_view_header: Int
)
