package app.homescreen

/** A post or page fetched whole: its own fields ([detail]) and its content sections ([items]). */
data class SettingsResultHolder(
    val detail: Map<String, Any?>?,
    val items: List<Map<String, Any>>
)
