/*
 * Wraps the Android in-app purchase data from the settings response.
 */
package app.valnofen.android.network.response.settingsResponse

/**
 * The Kotlin default builds AndroidIAPData() with no arguments rather than null.
 */
data class IAPData(
    val android : AndroidIAPData? = AndroidIAPData()
)
