/*
 * Gson model of in-app purchase settings; status defaults to 0, and snake_case properties match
 * keys directly.
 */
package app.valnofen.android.network.response.settingsResponse

import java.util.ArrayList

data class IAP(
    val status: Int? = 0,
    val data: IAPData? = null,
    val iap_settings : IAPSettings?  = null,
    val iap_linkings : ArrayList<IAPLinking>?= null
)
