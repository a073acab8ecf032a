/*
 * Fetches one batch of home screen sections. invoke turns the optional cursor into query
 * parameters, calls the home screen endpoint with the given headers and the current device time,
 * and parses the raw JSON body by hand into section maps, a has_more flag and the next cursor.
 * getHomeScreenSection wraps it in safeApiCall so failures come back as a Resource.
 */
package app.repository

import app.homescreen.HomeScreenApiResponse
import app.util.AppUtils
import app.valnofen.android.network.Resource

import org.json.JSONArray
import org.json.JSONObject

class HomeScreenContinuation(
    private val cursor: Map<String, String?>?,
    private val repository: ApiRepository,
    private val headers: HashMap<String, String>,
) {

    suspend operator fun invoke(): HomeScreenApiResponse {
        val query = buildMap {
            // Missing or empty cursor values are left out, so a null cursor sends an empty query
            // and asks for the first batch.
            cursor?.get("last_section_id")?.takeIf { it.isNotEmpty() }?.let { put("last_section_id", it) }
            cursor?.get("last_item_id")?.takeIf { it.isNotEmpty() }?.let { put("last_item_id", it) }
        }
        val deviceTime = System.currentTimeMillis().toString()
        val body = repository.api.getHomeScreen(headers, deviceTime, query).string()
        val root = JSONObject(body)
        // A missing sections array gives an empty list, entries that are not JSON objects are
        // skipped, and a missing has_more reads as false.
        val sectionsArr = root.optJSONArray("sections") ?: JSONArray()
        val sections: List<Map<String, Any?>> = buildList {
            for (i in 0 until sectionsArr.length()) {
                sectionsArr.optJSONObject(i)?.let { add(AppUtils.jsonObjectToMap(it)) }
            }
        }
        val newCursor = root.optJSONObject("cursor")?.let { AppUtils.jsonObjectToStringMap(it) }
        return HomeScreenApiResponse(ArrayList(sections), root.optBoolean("has_more", false), newCursor?.let { LinkedHashMap(it) })
    }
}

/** One batch of home screen sections after [cursor] (null: the first), sent with the headers [bookmarkPostIds]. */
suspend fun ApiRepository.getHomeScreenSection(cursor: Map<String, String?>?, bookmarkPostIds: HashMap<String, String>): Resource<HomeScreenApiResponse> =
    safeApiCall { HomeScreenContinuation(cursor, this, bookmarkPostIds)() }
