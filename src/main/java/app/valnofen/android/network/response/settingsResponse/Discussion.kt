/*
 * Single-field model for discussion settings.
 */
package app.valnofen.android.network.response.settingsResponse

/**
 * Gson binds this field by its snake_case property name.
 */
data class Discussion(
    val default_comment_status: String
)
