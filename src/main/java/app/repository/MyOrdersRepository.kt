/*
 * Holds the ApiInterface that OrdersRequest calls inside this repository's safeApiCall.
 */
package app.repository

import app.valnofen.android.network.ApiInterface
import app.repository.BaseRepository

class MyOrdersRepository (apiInterface: ApiInterface) : BaseRepository() {
    val api: ApiInterface = apiInterface
}
