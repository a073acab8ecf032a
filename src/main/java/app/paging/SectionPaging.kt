package app.paging

import android.content.Context
import app.homescreen.HomeScreenParser
import app.homescreen.PostsResponse
import app.valnofen.android.network.response.settingsResponse.SettingsResponse

/** The "value" map of the section: it holds the page's posts, pages or tags lists. */
fun PostsResponse.postList(): Map<String, Any?>? = HomeScreenParser.asMap(section?.get("value"))

/**
 * The key of the next page: the cursor's last_item_id (or its only entry), null when the server
 * sent no usable cursor.
 */
fun PostsResponse.nextPageKey(): String? =
    (cursor?.get("last_item_id") ?: cursor?.values?.singleOrNull())?.trim()?.takeIf { it.isNotEmpty() }

/** More pages follow only when the server says so and gave a cursor to ask for them. */
val PostsResponse.hasNextPage: Boolean
    get() = hasMore && nextPageKey() != null

/** What the first page tells about the whole listing, for the screen. */
val PostsResponse.pageInfo: Any?
    get() = mapOf(
        "section_id" to sectionId,
        "item_type" to itemType,
        "limit" to limit,
        "total_items_count" to totalItemsCount,
        "has_more" to hasMore
    )

/**
 * Gives the same list as toPostListValues; settings, bookmarks and context are passed straight
 * through, and a null data map is passed on as null.
 */
fun HomeScreenParser.obtainPost(
    data: Map<String, Any?>?,
    settings: SettingsResponse?,
    bookmarks: Set<String>,
    context: Context
): List<Any> = toPostListValues(data, settings, bookmarks, context)

/**
 * Tags need no settings or bookmark state.
 */
fun HomeScreenParser.obtainTag(data: Map<String, Any?>?): List<Any> = toTagListValues(data)

/**
 * Page lists likewise use the data map alone.
 */
fun HomeScreenParser.obtainPageList(data: Map<String, Any?>?): List<Any> = toPageListValues(data)
