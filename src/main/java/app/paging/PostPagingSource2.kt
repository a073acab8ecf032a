/*
 * Loads posts one page at a time for the Paging library and turns the raw server response into
 * list items, reporting side effects to a PostPagingListener. load() turns the 1-based page key
 * into a skip offset in the shared query map and calls the repository. It keeps only published
 * posts and fills each item from global app settings and bookmark state. It then passes posts,
 * filters and a post count to the listener. Failures become LoadResult.Error, and unauthorized
 * responses and first-page network errors are also signalled to the listener.
 */
package app.paging

import android.content.Context
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.repository.PostRepository
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.Resource
import app.valnofen.android.network.models.AttributeValues
import app.valnofen.android.network.models.ValueListFilter
import app.valnofen.android.network.response.GetAllPagesResponseList
import app.valnofen.android.network.response.GetAllPostResponse
import app.valnofen.android.ui.listener.PostPagingListener
import app.font.AppLogger
import app.ui.BookmarkFragment
import com.obvomex.baselibrary.custompost.AMSPostListValue
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.repository.BaseRepository
import java.util.HashMap

class PostPagingSource2(
    private val apiService: PostRepository,
    private val queryMap: HashMap<String, String>,
    private val pagingListener: PostPagingListener,
    private val context: Context,
    private val authToken: String,
    private val endPoint: String,
    private val dataHelper: BookmarkFragment?
) : PagingSource<Int, AMSPostListValue>() {
    /**
     * Ignores the anchor position in state, so every refresh reloads from page 1 instead of near
     * the last visible item.
     */
    override fun getRefreshKey(state: PagingState<Int, AMSPostListValue>): Int? {
        AppLogger.log("In refresh Listener")
        return 1
    }


    /**
     * Loads the list for the requested key
     *
     *@param params Parameters for the load, including the key to load, and requested size.
     *@return a LoadResult backed by a Page list
     */
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, AMSPostListValue> {

        return try {
            // A null key means the initial load, which is page 1.
            val page: Int = params.key ?: 1
            val appData = APIData.getInstance()

            val isDateVisible = appData.showPublishDateListing
            val isAuthorNameVisible = appData.showAuthor

            val setting = appData.settingsData
            // Excerpts stay on unless the settings carry a showExcerpt of 0; missing settings or a
            // missing value leave them on.
            var showExcerpt = true
            if (setting != null) {
                if (setting.post_settings != null) {
                    val showExcerptInt = setting.post_settings?.showExcerpt
                    if (showExcerptInt != null) {
                        if (showExcerptInt.toInt() == 0) {
                            showExcerpt = false
                        }
                    }
                }
            }

            val token = appData.tokenMaster
            val nextPage = page - 1
            // Converts the 1-based page to an item offset: with a POST_LIMIT of 10, page 3 gives
            // nextPage 2 and skip 20.
            val skip = nextPage * API.POST_LIMIT
            // Writes into the map passed to the constructor, so the caller's map keeps the last
            // offset written.
            queryMap["skip"] = skip.toString()

            // Page 1 has no previous key, so backward paging stops there.
            val prevKey = if (page == 1) null else page - 1

            val bookmapMap = appData.getBookmarkList(context).toMutableMap()
            val bookListItem = ArrayList<Any>()

            // token!! throws when tokenMaster is null, and the catch below turns that into
            // LoadResult.Error.
            val resource =
                apiService.getPosts(
                        authToken,
                        token!!,
                        endPoint,
                        queryMap,
                        null
                    )
            when (resource) {
                is Resource.Failure -> {
                    // A 401 tells the listener the session is unauthorized, then returns the same
                    // generic error as other failures.
                    return if (resource.errorCode != null && resource.errorCode == 401) {
                        pagingListener.onUnauthorized()
                        LoadResult.Error(Exception("Please try again later"))
                    } else {
                        if (resource.isNetworkError) {
                            // Only a network error on the first page shows the timeout; later
                            // pages fail through the returned error alone.
                            if (page == 1) {
                                pagingListener.showTimeOut()
                            }
                        }
                        LoadResult.Error(Exception("Please try again later"))
                    }
                }
                is Resource.Success -> {
                    // Serialises resource.value back to JSON and parses it as GetAllPostResponse,
                    // giving a typed response whatever type the repository returned.
                    val val_json = Gson().toJson(resource.value)
                    val listingDataType =
                        object : TypeToken<GetAllPostResponse>() {}.type
                    val response: GetAllPostResponse =
                        Gson().fromJson(val_json, listingDataType)
                    val tmpFinalList = ArrayList<AMSPostListValue>()

                    val listposts: List<GetAllPagesResponseList>? = response.listposts
                    val pagelist = ArrayList<AMSPostListValue>()
                    val isBookmark = endPoint.contains("bookmarks")
                    if (listposts != null) {
                        var bookmarkVal: Int
                        for (j in listposts.indices) {
                            val data = listposts[j]
                            val bookList = appData.getPostListSetting()
                            // Keeps only posts whose status is publish and whose id differs from
                            // appData.postID, both compared ignoring case.
                            if (data.status != null && data.status.equals("publish", false) && !appData.postID
                                    .equals(data.id, false)
                            ) {

                                bookList.itemTitle = data.title
                                bookList.itemId = data.id
                                if (!data.excerpt.isNullOrEmpty()) {
                                    bookList.itemDesc = if (showExcerpt) data.excerpt else ""
                                    bookList.content = if (showExcerpt) data.excerpt else ""
                                } else {
                                    // With no excerpt, the first 180 characters of the description
                                    // are used instead, and a null description gives an empty
                                    // string.
                                    val fullContent = data.description ?: ""
                                    val excerptText = fullContent.take(180)
                                    bookList.itemDesc = if (showExcerpt) excerptText else ""
                                    bookList.content = if (showExcerpt) excerptText else ""
                                }
                                bookList.showExcerpt = showExcerpt

                                bookList.itemDate = data.createdAt
                                bookList.dateString = AppLogger.formatDate(data.createdAt) ?: ""
                                bookList.itemImageUrl = appData.getAPIPageUrl(data.sourceFile, null)
                                bookList.isFeatured = data.isFeatured
                                bookList.showDate = isDateVisible == 1
                                bookList.showAuthor = isAuthorNameVisible == 1
                                // showBookMark is set only when bookmarking is enabled and
                                // disable_login_signup_module is absent or not 1. Otherwise it
                                // keeps the value from getPostListSetting.
                                if (setting != null && setting.post_settings?.enableBookmarking == 1) {
                                    val isGuestLogin =
                                        setting.general1?.login_settings?.disable_login_signup_module
                                    if (isGuestLogin == null || isGuestLogin != 1) {
                                        bookList.showBookMark =
                                            setting.post_settings?.enableBookmarking == 1
                                    }
                                }
                                // Each later step overrides the bookmark status: first the server
                                // flag, then an entry in the stored bookmark map (re-read for each
                                // post), then false when the user is not logged in, then true on a
                                // bookmarks endpoint. For example, a post bookmarked locally while
                                // logged out ends up false.
                                bookmarkVal = data.isBookmarked ?: 0
                                bookList.bookMarkStatus = bookmarkVal == 1
                                val updatedBookMap =
                                    appData.getBookmarkList(context).toMutableMap()
                                if (updatedBookMap.containsKey(data.id)) {
                                    bookList.bookMarkStatus =
                                        updatedBookMap[data.id] ?: bookList.bookMarkStatus
                                }

                                // The login flag is read from CMS_SHARED_PREFERENCES for each
                                // post, and a missing key counts as logged out.
                                val sharedPreference = context.getSharedPreferences(
                                    "CMS_SHARED_PREFERENCES",
                                    Context.MODE_PRIVATE
                                )
                                val isLoggedIn =
                                    sharedPreference.getBoolean("isLoggedIn", false)
                                if (!isLoggedIn) {
                                    bookList.bookMarkStatus = false
                                }
                                if (endPoint.contains("bookmarks")) {
                                    bookList.bookMarkStatus = true
                                }
                                if (bookList.showAuthor) {
                                    bookList.authorName = data.authorData?.name ?: ""
                                    bookList.authorImage = appData.getProfileImageUrl(
                                        data.authorData?.userId ?: "",
                                        data.authorData?.profileImage
                                    )
                                }
                                // Only posts that passed the filter reach the page, and
                                // onPostLoaded receives the raw response item.
                                pagelist.add(bookList)
                                pagingListener.onPostLoaded(data)
                            }
                        }
                        // add filters to this list.. in pager data
                        val filterValue = ValueListFilter()
                        // Category values go to categoriesList and post_tag values to tagList.
                        // Every attribute, those two included, is also copied into attributeList.
                        // With no attributes, an unfilled ValueListFilter is still sent.
                        val listAttr = response.attributes
                        val attributeListing = ArrayList<AttributeValues>()
                        if (listAttr.isNotEmpty()) {
                            for (item in listAttr) {
                                val attrItem = AttributeValues()
                                if (item.id.equals("category", false)) {
                                    filterValue.categoriesList = item.values
                                } else if (item.id.equals("post_tag", false)) {
                                    filterValue.tagList = item.values
                                }
                                attrItem.aId = item.id
                                attrItem.aLabel = item.label
                                attrItem.aIconName = item.icon_name
                                attrItem.attributeList = item.values
                                attributeListing.add(attrItem)
                            }
                            filterValue.attributeList = attributeListing
                        }
                        pagingListener.onFiltersLoaded(filterValue)
                        // A bookmarks endpoint reports how many posts this page kept, and other
                        // endpoints report the server's postCount. Neither count nor filters are
                        // sent when listposts is null.
                        if (isBookmark) {
                            pagingListener.onPostCountLoaded(pagelist.size)
                        } else {
                            pagingListener.onPostCountLoaded(response.postCount)
                        }
                    }
                    // Uses the raw response size, not the filtered list. With a POST_LIMIT of 10,
                    // a response of 10 posts with 2 dropped still requests page+1, while 9 posts
                    // or none ends paging.
                    val nextKey = if (listposts == null || listposts.isEmpty()) {
                        null
                    } else {
                        if(listposts.size >= API.POST_LIMIT) page + 1 else null
                    }
                    tmpFinalList.addAll(pagelist)
                    LoadResult.Page(tmpFinalList, prevKey, nextKey)
                }
            }
        } catch (ex: Exception) {
            // Any exception, such as a null token or a parse failure, is printed and returned as
            // an error instead of propagating.
            ex.printStackTrace()
            LoadResult.Error(ex)
        }
    }
}
