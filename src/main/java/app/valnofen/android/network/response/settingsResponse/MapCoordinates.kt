/*
 * Gson maps the JSON keys latitude and longitude onto two nullable, mutable doubles.
 */
package app.valnofen.android.network.response.settingsResponse

import com.google.gson.annotations.SerializedName

data class MapCoordinates(
    @SerializedName("latitude")
    var latitude: Double? = null,
    @SerializedName("longitude")
    var longitude: Double? = null
)
