/*
 * Loads one page of a post or page detail and turns the JSON reply into a PagedResult. The
 * caller's params may carry last_section_position and last_item_id. Only those two keys are
 * forwarded, and a missing or empty value is dropped, so a call with null params asks for the
 * first page. The body is parsed with org.json. If fields are missing, the result falls back to an
 * empty section list, hasMore false and a null cursor.
 */
package app.repository

import app.homescreen.PageType
import app.homescreen.PagedResult
import app.util.AppUtils
import org.json.JSONArray
import org.json.JSONObject

class PagedDetailRequest(
    private val params: Map<String, String>?,
    private val type: PageType,
    private val holder: ApiRepository,
    private val headers: HashMap<String, String>,
    private val itemId: String) {

    suspend operator fun invoke() = holder.safeApiCall {
        val query = LinkedHashMap<String, String>()
        // Set on every request, including the first one with no cursor.
        query["section_pagination"] = "1"

        // forward any cursor values already present
        params?.get("last_section_position")?.takeIf { it.isNotEmpty() }?.let {
            query["last_section_position"] = it
        }
        params?.get("last_item_id")?.takeIf { it.isNotEmpty() }?.let {
            query["last_item_id"] = it
        }

        // There is no else branch, so this when must cover every PageType value. Adding a value
        // stops this from compiling until it has a branch here.
        val resp = when (type) {
            PageType.POST ->
                holder.api.getPostDetailPaginated(
                    httpHeaders = headers,
                    itemId = itemId,
                    query = query
                )
            PageType.PAGE ->
                holder.api.getPageDetailPaginated(
                    httpHeaders = headers,
                    itemId = itemId,
                    query = query
                )
        }

        // A body that is not a JSON object throws JSONException at this point, inside safeApiCall.
        val json = JSONObject(resp.string())
        val contentArr = json.optJSONArray("content") ?: JSONArray()

        val sections = mutableListOf<Any>()
        // Elements that are not JSON objects are skipped, so there can be fewer sections than
        // content entries; for example, [{..}, 5, {..}] gives two sections.
        for (i in 0 until contentArr.length()) {
            contentArr.optJSONObject(i)?.let { sections += AppUtils.jsonObjectToMap(it) }
        }

        // rawMap holds the whole reply, content included, for fields that are not mapped above.
        PagedResult(
            sections = sections,
            hasMore = json.optBoolean("has_more", false),
            cursor = json.optJSONObject("cursor")?.let { cur ->
                AppUtils.jsonObjectToStringMap(cur)
            },
            rawMap = AppUtils.jsonObjectToMap(json)
        )
    }
}
