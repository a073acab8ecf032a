/*
 * Holds one ad entry from the settings response as parsed by Gson, with separate Android and iOS
 * unit IDs and custom scripts, the placement locations, and an optional position and custom size.
 */
package app.valnofen.android.network.response.settingsResponse

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor and absent keys keep
 * these values; the last three fields have no annotation and match JSON keys by their exact
 * property names.
 */
data class AppMonetizationData(
    @SerializedName("name") var name: String? = null,
    @SerializedName("ad_status") var adStatus: String? = null,
    @SerializedName("type") var type: String? = null,
    @SerializedName("android_ad_custom_script") var androidAdCustomScript: String? = null,
    @SerializedName("ios_ad_custom_script") var iosAdCustomScript: String? = null,
    @SerializedName("android_ad_unit_id") var androidAdUnitId: String? = null,
    @SerializedName("ios_ad_unit_id") var iosAdUnitId: String? = null,
    @SerializedName("location") var location: ArrayList<Location> = arrayListOf(),
    val ad_position:String = "0",
    val custom_ad_width: String? = null,
    val custom_ad_height : String? = null

)
