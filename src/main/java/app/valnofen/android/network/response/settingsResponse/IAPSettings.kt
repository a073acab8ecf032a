/*
 * Describes the text, images and colors of an in-app purchase prompt with confirm and cancel
 * buttons.
 */
package app.valnofen.android.network.response.settingsResponse

import com.google.gson.annotations.SerializedName

data class IAPSettings(
    val icon: String? = "",
    @SerializedName("icon_object") val iconObject: IconObject? = null,
    val heading: String? = "",
    val description: String? = "",
    val confirmation_button_text: String? = "",
    val cancel_button_text: String? = "",
    val background_image: String? = "",
    @SerializedName("background_image_object") val backgroundImageObject: IconObject? = null,
    val primary_text_color_object: ButtonColorObject? = null,
    val secondary_text_color_object: ButtonColorObject? = null,
    val button_background_color_object: ButtonColorObject? = null,
    val button_text_color_object: ButtonColorObject? = null,
)
