/*
 * Model for the home screen media directory setting.
 */
package app.valnofen.android.network.response.settingsResponse

import com.google.gson.annotations.SerializedName

/**
 * The annotation maps the capitalised JSON key "HomeScreen".
 */
data class HomeScreenMediaDirectory(
    @SerializedName("HomeScreen") val homeScreen: String? = null
)
