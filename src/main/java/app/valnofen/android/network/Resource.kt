/*
 * Success holds a call's value. Failure holds a network-error flag, an optional code and error
 * body, and a message that defaults to empty.
 */
package app.valnofen.android.network

import app.valnofen.android.network.response.ErrorBody

sealed class Resource <out T>{
    data class Success< out T>(val value:T): Resource<T>()
    data class Failure(
        val isNetworkError: Boolean, val errorCode: Int?, val errorBody: ErrorBody?, val errorMessage: String = ""
    ): Resource <Nothing>()

    companion object
}
