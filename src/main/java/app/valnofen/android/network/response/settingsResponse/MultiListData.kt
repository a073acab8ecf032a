/*
 * Pairs two non-null lists, clients and connected multisite stores; neither has a default.
 */
package app.valnofen.android.network.response.settingsResponse

data class MultiListData(
    val clients: List<Clients>,
    val multisite_connected_stores: List<MultisiteConnectedStores>,
)
