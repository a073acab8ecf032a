/*
 * Gson model holding one nullable flag for fitting banner ads to full screen.
 */
package app.valnofen.android.network.response.settingsResponse

import com.google.gson.annotations.SerializedName

data class AppMonetizationSettings(
    @SerializedName("fit_banner_ad_in_full_screen")
    var fitBannerAdInFullScreen: Int? = null,
)
