/*
 * Pairs an untyped list of data with an integer status.
 */
package app.valnofen.android.network.response.settingsResponse

data class WhiteLabelFeature(
    val data: List<Any>,
    val status: Int
)
