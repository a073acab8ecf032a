/*
 * Loads a page's home settings, keeps the active items that are not titles, sorts them by group,
 * and then either replaces or merges them into queryParamsList by position. After storing the list
 * it refreshes the state. On a post page that has sections and no query yet, it may build a
 * PostQuery from the page detail (categories, tags, author or featured) and start a related-posts
 * refresh. Both the failure and success branches end by clearing isBusy and calling finishLoading.
 */
package app.viewmodel

import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.Resource
import app.homescreen.HomeScreenParser
import app.homescreen.PageType
import app.homescreen.PostQuery
import app.homescreen.SettingsResultHolder
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

/**
 * With isRefresh true the new section list replaces the old one, and a failure clears homeData.
 * With isRefresh false the new items are merged into the existing list, and a failure is reported
 * as a load-more error.
 */
internal suspend fun PostPageDetailViewModel.loadHomeSettings(
    queryParams: Map<String, Any>?,
    isRefresh: Boolean,
) {
    val header = HashMap<String?, String?>()
    header["Content-Type"] = "application/json"
    header["Accept"] = "application/json"
    header["X-App-Device-Type"] = "android"
    header["X-App-Ver"] = "1.0.0"
    header["X-App-Code-Ver"] = API.APP_CODE_VERSION
    header["UDID"] = API.UDID
    header["AmsClientID"] = API.AMS_CLIENT_ID

    // AmsMasterToken is added to the headers only when the stored token is non-empty, so a request
    // without one is sent without that header.
    val masterToken: String = APIData.getInstance().getMasterToken(getApplication())
    if (masterToken.isNotEmpty()) {
        header["AmsMasterToken"] = masterToken
    }

    val kind = this.pageType
    val id = this.pageId
    when (val res = getHomeSettings(queryParams, kind, header, id)) {
        is Resource.Failure -> {
            // A failed refresh drops the whole home data, while a failed load-more keeps what is
            // already shown.
            if (isRefresh) {
                this.homeData = null
                setState(isLoading = false, isError = true)
            } else {
                setState(isLoading = false, isLoadMoreError = true)
            }
        }

        is Resource.Success<*> -> {
            // The success value is read as a SettingsResultHolder: its detail map feeds the
            // related-posts step below, and its items become the section list.
            val result = res.value as SettingsResultHolder
            this.detailMap = result.detail
            val recyclerListHomeSettings = result.items

            // Items without a status count as active.
            val activeData = ArrayList<Map<String, Any>>()
            for (item in recyclerListHomeSettings) {
                // Any status that parses to a number other than 1, such as 0, drops the item.
                val isActive = HomeScreenParser.asInteger(item["status"]) ?: 1
                if (isActive == 1) activeData.add(item)
            }

            // Drop title rows from the section list.
            val activeDataFiltered = ArrayList<Map<String, Any>>()
            for (item in activeData) {
                // The type is lowercased with Locale.ROOT, so "Title" and "TITLE" are dropped too,
                // while a missing type becomes empty and is kept.
                val itemType = HomeScreenParser.asString(item["item_type"]).orEmpty()
                    .lowercase(Locale.ROOT)
                if (itemType == "title") continue
                activeDataFiltered.add(item)
            }

            // The order is group_id ascending with a missing id as -1, so ungrouped items come
            // first. Ties go by group_title using case-sensitive string order, and then by
            // group_position with a missing position last. For example, ids 2, none and 1 sort as
            // none, 1, 2. sortedWith is stable, so full ties keep the server's order.
            val groupedSettings = activeDataFiltered.sortedWith { left, right ->
                val l = HomeScreenParser.asInteger(left["group_id"]) ?: -1
                val r = HomeScreenParser.asInteger(right["group_id"]) ?: -1
                when {
                    l != r -> l.compareTo(r)
                    else -> {
                        val titleCompare = HomeScreenParser.asString(left["group_title"]).orEmpty()
                            .compareTo(
                                HomeScreenParser.asString(right["group_title"]).orEmpty()
                            )
                        if (titleCompare != 0) titleCompare
                        else {
                            val pos1 = HomeScreenParser.asInteger(left["group_position"])
                                ?: Int.MAX_VALUE
                            val pos2 = HomeScreenParser.asInteger(right["group_position"])
                                ?: Int.MAX_VALUE
                            pos1.compareTo(pos2)
                        }
                    }
                }
            }
            val updatedFocusedItems = groupedSettings.map { HomeScreenParser.withSectionId(it) }

            val mergedItems = if (isRefresh) {
                updatedFocusedItems
            } else {
                // Load-more works on a copy of the current list and indexes it by position. If two
                // existing rows share a position, the later row's index wins.
                val updatedList = ArrayList(queryParamsList)
                val existingIndexByPosition = HashMap<Int, Int>()
                for (i in updatedList.indices) {
                    val position = HomeScreenParser.asInteger(updatedList[i]["position"])
                    if (position != null) existingIndexByPosition[position] = i
                }
                // An incoming item with no position is always appended. An unseen position is
                // appended and recorded, so a later incoming item with the same position merges
                // into it. A known position is merged into the existing row with
                // mergeSectionItems.
                for (incoming in updatedFocusedItems) {
                    val position = HomeScreenParser.asInteger(incoming["position"])
                    if (position == null) {
                        updatedList.add(HomeScreenParser.withSectionId(incoming))
                        continue
                    }
                    val existingIndex = existingIndexByPosition[position]
                    if (existingIndex == null) {
                        existingIndexByPosition[position] = updatedList.size
                        updatedList.add(HomeScreenParser.withSectionId(incoming))
                    } else {
                        updatedList[existingIndex] =
                            HomeScreenParser.mergeSectionItems(updatedList[existingIndex], incoming)
                    }
                }
                // The result is re-sorted by position with missing positions last. For example,
                // existing positions 1 and 3 plus incoming 2 and 3 give 1, 2, 3, where 3 is the
                // merged row.
                updatedList.sortedBy { HomeScreenParser.asInteger(it["position"]) ?: Int.MAX_VALUE }
            }

            this.queryParamsList = mergedItems
            refreshState()

            // homeData is read only after refreshState has run on the list stored above.
            val hasSections = homeData?.sections?.isNotEmpty() == true
            // isContent is set only for load-more, so a refresh clears loading and error without
            // marking content.
            setState(isLoading = false, isError = false, isContent = !isRefresh)

            // Load related posts once for a post page that has sections.
            if (
                pageType == PageType.POST
                && !isLoading()
                && hasSections
                && pageType == PageType.POST
                && !hasQuery
            ) {
                // hasQuery is false on entry and is set true just before refreshPosts, so once a
                // related query has started, later loads skip this block.
                val existingDetail = detailMap
                if (existingDetail != null) {
                    val postSettings = settingsResponse()

                    val relatedEnabled: Int?
                    val relatedTo: String?
                    val overrideFlag =
                        HomeScreenParser.asInteger(existingDetail["override_post_master_settings"])
                    // An override flag of exactly 1 uses the page's own show_related_posts and
                    // related_to. Any other value uses post_settings from settingsResponse.
                    if (overrideFlag == 1) {
                        relatedEnabled =
                            HomeScreenParser.asInteger(existingDetail["show_related_posts"])
                        relatedTo = HomeScreenParser.asString(existingDetail["related_to"])
                    } else {
                        relatedEnabled = postSettings?.post_settings?.showRelatedPosts
                        relatedTo = postSettings?.post_settings?.relatedTo
                    }

                    // Related posts load only when the setting is exactly 1 and the trimmed
                    // relation is non-blank.
                    if (relatedEnabled == 1) {
                        val relation = relatedTo?.trim().orEmpty()
                        if (relation.isNotEmpty()) {
                            val q = PostQuery()
                            // The relation is matched after lowercasing, so an unknown value sets
                            // no query and leaves hasQuery false.
                            when (relation.lowercase(Locale.ROOT)) {
                                "categories" -> {
                                    // Each category gives "_id", or "id" when that is absent, and
                                    // empty ids are dropped. For example, the ids a and b become
                                    // termIds "a,b". With no ids left, nothing is queried.
                                    val ids =
                                        HomeScreenParser.toMapList(existingDetail["categories"])
                                            ?.mapNotNull {
                                                HomeScreenParser.asString(it["_id"])
                                                    ?: HomeScreenParser.asString(it["id"])
                                            }
                                            ?.filter { it.isNotEmpty() }.orEmpty()
                                    if (ids.isNotEmpty()) {
                                        q.taxonomy = "category"
                                        q.termIds = ids.joinToString(",")
                                        query = q
                                        hasQuery = true
                                        refreshPosts(isRefresh = true)
                                    }
                                }

                                "tags" -> {
                                    // Tags follow the same id rules as categories, sent under the
                                    // post_tag taxonomy.
                                    val ids =
                                        HomeScreenParser.toMapList(existingDetail["tags"])
                                            ?.mapNotNull {
                                                HomeScreenParser.asString(it["_id"])
                                                    ?: HomeScreenParser.asString(it["id"])
                                            }
                                            ?.filter { it.isNotEmpty() }.orEmpty()
                                    if (ids.isNotEmpty()) {
                                        q.taxonomy = "post_tag"
                                        q.termIds = ids.joinToString(",")
                                        query = q
                                        hasQuery = true
                                        refreshPosts(isRefresh = true)
                                    }
                                }

                                "authors" -> {
                                    // The author id is the first non-null of four keys, then
                                    // trimmed. A blank result starts no query.
                                    val authorId =
                                        HomeScreenParser.asMap(existingDetail["author_data"])?.let {
                                            HomeScreenParser.asString(it["_id"])
                                                ?: HomeScreenParser.asString(it["author_user_id"])
                                                ?: HomeScreenParser.asString(it["user_id"])
                                                ?: HomeScreenParser.asString(it["userId"])
                                        }?.trim()
                                    if (!authorId.isNullOrEmpty()) {
                                        q.authorId = authorId
                                        query = q
                                        hasQuery = true
                                        refreshPosts(isRefresh = true)
                                    }
                                }

                                "featured" -> {
                                    // The featured relation needs no ids; it only sets the
                                    // featured flag on the query.
                                    q.isFeatured = true
                                    query = q
                                    hasQuery = true
                                    refreshPosts(isRefresh = true)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    // This runs after either branch, including after a related-posts refresh has been started
    // above.
    isBusy = false
    finishLoading()
}
