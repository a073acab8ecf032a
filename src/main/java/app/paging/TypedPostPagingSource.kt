/*
 * Pages posts of a given PageType and optional categoryId, requesting pageSize items per call
 * through fetchPostPageSection. Successful pages become items through HomeScreenParser.obtainPost,
 * using the stored settings data and a bookmark set that is filled only when bookmarking is
 * enabled. A first-page success forwards pageInfo to the listener, and a first-page network
 * failure triggers showTimeOut. Every failure becomes LoadResult.Error.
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

class TypedPostPagingSource(
    private val apiService: PostRepository,
    private val pageType: PageType,
    private val categoryId: String?,
    private val pageSize: Int,
    private val pagingListener: PostPagingListener,
    val context: Context
) : PagingSource<String, Any>() {

    override fun getRefreshKey(state: PagingState<String, Any>): String? = null

    override suspend fun load(params: LoadParams<String>): LoadResult<String, Any> {
        return try {
            val page = params.key
            // An empty token fails the load without calling fetchPostPageSection.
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
                    if (section.isNetworkError && page == null) pagingListener.showTimeOut()
                    return LoadResult.Error(
                        section.errorMessage?.let { Exception(it) } ?: Exception("Please try again later")
                    )
                }

                is Resource.Success -> {
                    val data = section.value.postList()
                    // Settings may be null; the value is still passed on to obtainPost unchanged.
                    val settingData = APIData.getInstance().getSettingsData(context)
                    // With enableBookmarking = 1, the stored bookmark data is read into a set.
                    // With 0, a null flag or missing settings, the set is empty, so obtainPost
                    // sees no bookmarks.
                    val bookmarks =
                        if (settingData == null || settingData.post_settings == null || settingData.post_settings.enableBookmarking == null || settingData.post_settings.enableBookmarking != 1) emptySet()
                        else APIData.getInstance().getBookmarkData(context).toSet()

                    val items = HomeScreenParser.obtainPost(data, settingData, bookmarks, context)

                    // Only the first page reports its info to the listener
                    if (page == null) pagingListener.onFirstPageLoaded(section.value.pageInfo)

                    LoadResult.Page(
                        data = items,
                        nextKey = if (section.value.hasNextPage) (section.value.nextPageKey()) else null,
                        prevKey = null
                    )
                }
            }
        } catch (e: Exception) {
            // Exceptions from the request, the settings or bookmark reads, or parsing all end here
            // as an error result.
            LoadResult.Error(e)
        }
    }
}
