/*
 * Holds an order image's source string, read from the JSON key "src".
 */
package app.valnofen.android.network.models.order

import com.google.gson.annotations.SerializedName

data class OrderImage(
    @SerializedName("src")
    val src: String? = null
)
