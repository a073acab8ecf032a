/*
 * Loads home-section items page by page for a Paging 3 list, keyed by an opaque String cursor.
 * Each load reads the master token and calls fetchHomeSection with the cursor and postType. It
 * turns the returned post list into items through HomeScreenParser.obtainTag and returns the next
 * cursor, so paging only runs forward.
 */
package app.paging

import android.content.Context
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.valnofen.android.network.APIData
import app.valnofen.android.network.Resource
import app.valnofen.android.ui.listener.PostPagingListener
import app.homescreen.HomeScreenParser
import app.repository.PostRepository
import app.repository.fetchHomeSection

class ArticlePagingSource(private val apiService: PostRepository, private val postType: String?, private val pagingListener: PostPagingListener, val context: Context) : PagingSource<String, Any>() {

    /**
     * Returning null means a refresh starts again from the Pager's initial key, not from around
     * the visible position.
     */
    override fun getRefreshKey(state: PagingState<String, Any>): String? = null

    override suspend fun load(params: LoadParams<String>): LoadResult<String, Any> {
        return try {
            val page = params.key
            val masterToken = APIData.getInstance().getMasterToken(context = context)
            // An empty token ends the load before fetchHomeSection is called.
            if (masterToken.isEmpty()) {
                return LoadResult.Error(Exception("Missing master token"))
            }
            val section = apiService.fetchHomeSection(masterToken, page, postType)
            when (section) {
                is Resource.Failure -> {
                    // A null key marks the first load, so the timeout callback fires only when the
                    // very first page fails on the network, not when a later page does.
                    if (section.isNetworkError && page == null) pagingListener.showTimeOut()
                    return LoadResult.Error(
                        section.errorMessage?.let { Exception(it) } ?: Exception("Please try again later")
                    )
                }
                is Resource.Success -> {
                    val data = section.value.postList()
                    val items = HomeScreenParser.obtainTag(data)

                    LoadResult.Page(
                        data = items,
                        nextKey = if (section.value.hasNextPage) (section.value.nextPageKey()) else null,
                        prevKey = null
                    )
                }
            }
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }
}
