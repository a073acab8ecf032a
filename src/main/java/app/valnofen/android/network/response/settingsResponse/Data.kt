/*
 * Gson-mapped models for a settings response: the consent form's text, layout, colours, background
 * image and timestamp, with other flat settings fields.
 */
package app.valnofen.android.network.response.settingsResponse

import com.google.gson.annotations.SerializedName

/**
 * Un-annotated fields bind to JSON keys of the same snake_case name, while annotated ones map
 * snake_case keys to camelCase properties. Consent flags such as enforceConsentForm are nullable
 * Ints, not Booleans, and the colour fields nest ButtonColorObject values.
 */
data class Data(
    val form_bool: Int,
    val form_description: String,
    val form_title: String,
    @SerializedName("enforce_consent_form") var enforceConsentForm: Int? = null,
    @SerializedName("prompt_consent_form_on_app_launch") var promptConsentOnAppLaunch: Int? = null,
    @SerializedName("consent_form_layout") var layout: String? = null,
    @SerializedName("consent_form_heading_text") var headingText: String? = null,
    @SerializedName("consent_form_sub_text") var disclaimerText: String? = null,
    @SerializedName("consent_form_accept_button_text") var acceptButtonText: String? = null,
    @SerializedName("consent_form_close_button_text") var closeButtonText: String? = null,
    @SerializedName("consent_form_primary_text_colour_object") var primaryTextColourObject: ButtonColorObject? = null,
    @SerializedName("consent_form_secondary_text_colour_object") var secondaryTextColourObject: ButtonColorObject? = null,
    @SerializedName("consent_form_button_colour_object") var buttonBgColourObject: ButtonColorObject? = null,
    @SerializedName("consent_form_button_text_colour_object") var buttonTextColourObject: ButtonColorObject? = null,
    @SerializedName("consent_form_bg_image") var bgImage: String? = null,
    @SerializedName("last_updated_timestamp") var lastUpdatedTimestamp: String? = null,
)
