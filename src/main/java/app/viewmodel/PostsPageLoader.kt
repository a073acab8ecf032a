/*
 * Fetches one page of posts for the detail page's related list, building query parameters from a
 * PostQuery and paging by skip and API.POST_LIMIT. A refresh starts at skip 0 and replaces
 * postItems. A load-more appends to postItems and advances postSkip. Both the failure and success
 * branches clear isLoadingPosts and call finishLoading.
 */
package app.viewmodel

import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.Resource
import app.valnofen.android.network.response.GetAllPostResponse
import app.homescreen.PostQuery

internal suspend fun PostPageDetailViewModel.loadPostsPage(isRefresh: Boolean, query: PostQuery) {
    val skip = if (isRefresh) 0 else postSkip
    val qp = hashMapOf(
        "skip" to skip.toString(),
        "limit" to API.POST_LIMIT.toString(),
        "sorting" to "desc"
    )

    if (query.isFeatured) qp[("filter[is_featured]")] = "1"
    val filterName = query.taxonomy
    val filterValue = query.termIds?.trim().orEmpty()
    // A taxonomy filter is added only when both the name and the trimmed term ids are present, for
    // example filter[category]=a,b.
    if (!filterName.isNullOrEmpty() && filterValue.isNotEmpty()) {
        qp[("filter[$filterName]")] = filterValue
    }
    val author = query.authorId?.trim()
    if (!author.isNullOrEmpty()) qp["author"] = author

    val masterToken = APIData.getInstance().getMasterToken(getApplication())

    when (val res = getAllPosts("", masterToken, qp, "posts", null)) {
        is Resource.Failure -> {
            if (isRefresh) {
                // A failed refresh only stops further paging. It leaves the current items and
                // state as they are.
                hasMore = false
            } else {
                setState(isLoading = false, isLoadMoreError = true)
            }
        }

        is Resource.Success<*> -> {
            val raw = (res.value as GetAllPostResponse).listposts.orEmpty()
            val list = raw
                .filter { it.id != pageId } // Leave out the page's own post
            if (isRefresh) {
                postItems = list
                postSkip = API.POST_LIMIT
                // hasMore counts the raw page before the page's own post is removed, so a full
                // page still signals more even if one item was filtered out.
                hasMore = raw.size >= API.POST_LIMIT
            } else {
                if (list.isEmpty()) {
                    // An empty page on load-more ends paging without moving postSkip.
                    hasMore = false
                } else {
                    postItems = postItems + list
                    postSkip += API.POST_LIMIT
                    hasMore = raw.size >= API.POST_LIMIT
                }
            }
            refreshState()
            setState(isLoading = false, isContent = true)
        }

    }
    isLoadingPosts = false
    finishLoading()
}
