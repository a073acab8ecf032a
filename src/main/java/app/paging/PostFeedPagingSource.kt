/*
 * Pages posts for a feed list. Each load fetches a home section for postType using the master
 * token. It then turns the post list into items through HomeScreenParser.obtainPost, together with
 * the settings data and the bookmarked set, and returns a next cursor while hasNextPage is true.
 * On a first-page success the listener receives pageInfo; on a first-page network failure it is
 * told to show a timeout.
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

class PostFeedPagingSource(private val apiService: PostRepository, private val postType: String?, private val pagingListener: PostPagingListener, val context: Context) : PagingSource<String, Any>() {

    /**
     * With a null refresh key, invalidation reloads from the Pager's initial key.
     */
    override fun getRefreshKey(state: PagingState<String, Any>): String? = null

    override suspend fun load(params: LoadParams<String>): LoadResult<String, Any> {
        return try {
            val page = params.key
            val masterToken = APIData.getInstance().getMasterToken(context = context)
            if (masterToken.isEmpty()) {
                return LoadResult.Error(Exception("Missing master token"))
            }
            val section = apiService.fetchHomeSection(masterToken, page, postType)
            when (section) {
                is Resource.Failure -> {
                    if (section.isNetworkError && page == null) pagingListener.showTimeOut()
                    return LoadResult.Error(
                        section.errorMessage?.let { Exception(it) } ?: Exception("Please try again later")
                    )
                }
                is Resource.Success -> {
                    val data = section.value.postList()
                    val settingData = APIData.getInstance().getSettingsData(context)
                    // Bookmarks are read only when post_settings.enableBookmarking equals exactly
                    // 1. Missing settings, missing post_settings, a null flag or any other value
                    // such as 0 gives an empty set. toSet collapses duplicate entries.
                    val bookmarks =  if (settingData == null || settingData.post_settings == null || settingData.post_settings.enableBookmarking == null || settingData.post_settings.enableBookmarking != 1) emptySet<String>()
                    else APIData.getInstance().getBookmarkData(context).toSet()
                    val items = HomeScreenParser.obtainPost(data, settingData, bookmarks, context)

                    // Only the first page reports its info to the listener
                    if (page == null) pagingListener.onFirstPageLoaded(section.value.pageInfo)

                    // prevKey stays null, so the list never loads backward; a null nextKey ends
                    // appending.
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
