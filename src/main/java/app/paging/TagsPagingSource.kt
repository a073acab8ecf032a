/*
 * Pages through tags for the Paging library with 1-based page keys and a skip offset, using
 * TAG_LIMIT as the page size. Each load first checks connectivity. It then fetches through
 * TagsSyncLoader inside safeApiCall and re-parses the result as TagsResponse. Each non-null tag
 * becomes an item holding its name and id.
 */
package app.paging

import android.content.Context

import androidx.paging.PagingSource
import androidx.paging.PagingState

import app.repository.PostRepository
import app.repository.TagsSyncLoader
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.Resource
import app.valnofen.android.network.response.Tags
import app.valnofen.android.network.response.TagsResponse
import app.valnofen.android.ui.listener.PostPagingListener
import app.font.AppLogger
import app.font.ColorUtils2

import com.obvomex.baselibrary.custompages.AMSPageListValue
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import app.repository.BaseRepository

import java.util.HashMap

class TagsPagingSource(
    private val apiService: PostRepository,
    private val queryMap: HashMap<String, String>,
    private val pagingListener: PostPagingListener,
    private val context1: Context
) : PagingSource<Int, AMSPageListValue>() {

    /**
     * Ignores the anchor, so every refresh restarts from page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, AMSPageListValue>): Int? {
        AppLogger.log("In refresh Listener")
        return 1
    }


    /**
     * Loads the list for the requested key
     *
     *@param params Parameters for the load, including the key to load, and requested size.
     *@return a LoadResult backed by a Page list
     */
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, AMSPageListValue> {
        return try {
            val page: Int = params.key ?: 1
            val appData = APIData.getInstance()

            val token = appData.tokenMaster
            val nextPage = page - 1
            // With a TAG_LIMIT of 20, page 2 gives skip 20. The limit is written too, so the
            // server's page size matches the nextKey test below.
            val skip = nextPage * API.TAG_LIMIT
            queryMap["skip"] = skip.toString()
            queryMap["limit"] = API.TAG_LIMIT.toString()

            val prevKey = if (page == 1) null else page - 1
            // When offline, the load fails at once without a request, unless demo mode is on.
            if(!AppLogger.isNetworkAvailable(context1) && !ColorUtils2.demoMode) {
                return LoadResult.Error(Exception("Please try again later"))
            }
            val resource =
                apiService.safeApiCall {
                    TagsSyncLoader(
                        apiService,
                        token!!,
                        queryMap
                    ).load()
                }
            when (resource) {
                is Resource.Failure -> {
                    // There is no separate 401 handling here. Only a first-page network error
                    // shows the timeout, and every failure returns the same generic error.
                    if (resource.isNetworkError) {
                        if (page == 1) {
                            pagingListener.showTimeOut()
                        }
                    }
                    LoadResult.Error(Exception("Please try again later"))
                }
                is Resource.Success -> {
                    // Round-trips resource.value through JSON to get a typed TagsResponse.
                    val val_json = Gson().toJson(resource.value)
                    val listingDataType =
                        object : TypeToken<TagsResponse>() {}.type
                    val response: TagsResponse =
                        Gson().fromJson(val_json, listingDataType)
                    val listposts: List<Tags>? = response.tagsList
                    val newsListing = ArrayList<AMSPageListValue>()
                    val pagelist = ArrayList<AMSPageListValue>()
                    if (listposts != null) {
                        for (j in listposts.indices) {
                            val data = listposts[j]
                            val bookList = AMSPageListValue()
                            // Null entries are skipped, so a page can hold fewer items than the
                            // response returned.
                            if (data != null) {
                                bookList.itemTitle = data.name
                                bookList.itemId = data.id
                                pagelist.add(bookList)
                            }
                        }
                    }
                    // A response of at least TAG_LIMIT tags asks for the next page. The count
                    // includes null entries that were dropped.
                    val nextKey =
                        if (listposts == null || listposts.isEmpty()) null else if (listposts.size >= API.TAG_LIMIT) page + 1 else null

                    newsListing.addAll(pagelist)
                    LoadResult.Page(newsListing, prevKey, nextKey)
                }
            }
        } catch (ex: Exception) {
            // Exceptions become an error result without being printed.
            LoadResult.Error(ex)
        }
    }

}
