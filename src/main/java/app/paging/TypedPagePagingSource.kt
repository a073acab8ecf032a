/*
 * Pages items of a given PageType, optionally narrowed by categoryId, passing a caller-chosen
 * pageSize to fetchPostPageSection. Each successful page's posts go through
 * HomeScreenParser.obtainPageList, and the first page also sends pageInfo to the listener. The key
 * from Paging is forwarded as the cursor, and the response decides whether a next key exists.
 */
package app.paging

import android.content.Context
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.valnofen.android.network.APIData
import app.valnofen.android.network.Resource
import app.valnofen.android.ui.listener.PostPagingListener
import app.homescreen.HomeScreenParser
import app.homescreen.PageType
import app.repository.PostRepository
import app.repository.fetchPostPageSection

class TypedPagePagingSource(
    private val apiService: PostRepository,
    private val pageType: PageType,
    private val categoryId: String?,
    private val pageSize: Int,
    private val pagingListener: PostPagingListener,
    val context: Context
) : PagingSource<String, Any>() {

    /**
     * No refresh key is computed, so a refresh restarts from the Pager's initial key.
     */
    override fun getRefreshKey(state: PagingState<String, Any>): String? = null

    override suspend fun load(params: LoadParams<String>): LoadResult<String, Any> {
        return try {
            val page = params.key
            val masterToken = APIData.getInstance().getMasterToken(context = context)
            if (masterToken.isEmpty()) {
                return LoadResult.Error(Exception("Missing master token"))
            }
            val section =
                apiService.fetchPostPageSection(
                    masterToken,
                    pageType,
                    page,
                    categoryId,
                    pageSize
                )
            when (section) {
                is Resource.Failure -> {
                    // Timeout reporting is tied to the first page only; later failures surface
                    // through LoadResult.Error alone.
                    if (section.isNetworkError && page == null) pagingListener.showTimeOut()
                    // A failure without an errorMessage falls back to the generic "Please try
                    // again later" message.
                    return LoadResult.Error(
                        section.errorMessage?.let { Exception(it) } ?: Exception("Please try again later")
                    )
                }

                is Resource.Success -> {
                    val data = section.value.postList()
                    val items = HomeScreenParser.obtainPageList(data)

                    // Only the first page reports its info to the listener
                    if (page == null) pagingListener.onFirstPageLoaded(section.value.pageInfo)

                    // When hasNextPage is true, nextKey is nextPageKey() and Paging calls load
                    // again with that key; when it is false, nextKey is null and appending stops.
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
