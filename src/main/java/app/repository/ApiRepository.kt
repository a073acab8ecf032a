/*
 * Wraps an ApiInterface in a BaseRepository; PagedDetailRequest reads its api and calls its
 * safeApiCall.
 */
package app.repository

import app.valnofen.android.network.ApiInterface
import app.repository.BaseRepository

class ApiRepository(val api: ApiInterface) : BaseRepository()
