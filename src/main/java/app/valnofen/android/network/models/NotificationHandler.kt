package app.valnofen.android.network.models

/**
 * Target of a push notification tap, from the notification's additional data or the launch
 * intent extras: item_type says what to open (post, page, category, tag, web view...).
 */
data class NotificationHandler(
    var item_title: String = "",
    var item_id: String = "",
    var slug: String = "",
    var item_type: String = "",
    var web_view_url: String = "",
    var post_type: String = "",
    var rest_base: String = "",
    var open_in_external_browser: String = "",
)
