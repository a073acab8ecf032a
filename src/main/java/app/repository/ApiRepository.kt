package app.repository

import app.homescreen.HomeScreenApiResponse
import app.valnofen.android.network.ApiInterface
import app.valnofen.android.network.Resource
import app.repository.BaseRepository

/**
 * Exposes the API publicly so request classes such as PagedDetailRequest can call it inside
 * safeApiCall.
 */
class ApiRepository(val api: ApiInterface) : BaseRepository() {

    /** One batch of home screen sections after [cursor] (null: the first), sent with the headers [bookmarkPostIds]. */
    suspend fun getHomeScreenSection(cursor: Map<String, String?>?, bookmarkPostIds: HashMap<String, String>): Resource<HomeScreenApiResponse> =
        safeApiCall { HomeScreenContinuation(cursor, this, bookmarkPostIds)() }
}
