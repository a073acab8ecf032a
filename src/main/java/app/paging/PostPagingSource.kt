/*
 * Loads pages of posts from a PostRepository endpoint and turns each published post into a list
 * row configured from the app-wide settings held by APIData. load writes the skip offset into the
 * caller's query map, fetches the page and normalizes the response to GetAllPostResponse. On the
 * first page it merges deferred bookmarks into the saved bookmark data before any rows are built.
 * Each kept post, the category, tag and attribute filters, and the post count are reported to the
 * PostPagingListener while the page is processed. A row's bookmark state starts from the server
 * flag and is then overridden by stored bookmarks, login state and the bookmarks endpoint, in that
 * order.
 */
package app.paging

import android.content.Context

import androidx.paging.PagingSource
import androidx.paging.PagingState

import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.Resource
import app.valnofen.android.network.models.AttributeValues
import app.valnofen.android.network.models.ValueListFilter
import app.valnofen.android.network.response.GetAllPostResponse
import app.valnofen.android.ui.listener.PostPagingListener
import app.font.AppLogger
import app.repository.PostRepository

import com.obvomex.baselibrary.custompost.AMSPostListValue
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.ArrayList
import java.util.HashMap

class PostPagingSource(
    private val apiService: PostRepository,
    private val queryMap: HashMap<String, String>,
    private val pagingListener: PostPagingListener,
    private val context: Context,
    private val authToken: String,
    private val endPoint: String
) : PagingSource<Int, AMSPostListValue>() {

    /**
     * Refresh always reloads from page 1, so the skip offset restarts at zero.
     */
    override fun getRefreshKey(state: PagingState<Int, AMSPostListValue>): Int? {
        AppLogger.log("In refresh Listener")
        return 1
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, AMSPostListValue> {
        try {
            val index = params.key ?: 1

            // These listing flags are read once per load, and a value of 1 turns the date or
            // author on for every row in this page.
            val showPublishDateListing: Int = APIData.getInstance().showPublishDateListing
            val showAuthor: Int = APIData.getInstance().showAuthor

            val settingsData = APIData.getInstance().settingsData

            // Excerpts are shown unless the post settings give showExcerpt as 0.
            var showExcerpt = true
            if (settingsData?.post_settings?.showExcerpt?.toInt() == 0) {
                showExcerpt = false
            }

            val tokenMaster: String? = APIData.getInstance().tokenMaster


            // Writes into the shared queryMap so the request skips earlier pages: page 3 skips 2 *
            // POST_LIMIT posts, and page 1 skips none.
            queryMap["skip"] = ((index - 1) * API.POST_LIMIT).toString()

            // tokenMaster is forced non-null, so a missing value throws here and ends in the catch
            // as an error result.
            return when(val response = apiService.getPosts(authToken,tokenMaster!!,endPoint,queryMap,APIData.getInstance().getBookmarkData(context))){

                is Resource.Failure -> {
                    // The time-out prompt is shown only when the first page fails on the network,
                    // and later pages just return the error.
                    if(response.isNetworkError && index == 1){
                        pagingListener.showTimeOut()
                    }
                    LoadResult.Error(Exception("Please try again later"))
                }

                is Resource.Success -> {

                    // A success value that is not already a GetAllPostResponse is round-tripped
                    // through Gson JSON into one, and a null parse becomes an empty response.
                    val responseList = when(response.value){
                        is GetAllPostResponse -> response.value
                        else -> {
                            val gson = Gson();
                            val data = gson.toJson(response.value)
                            val collectionType = object : TypeToken<GetAllPostResponse?>() {}.type
                            gson.fromJson<GetAllPostResponse>(data, collectionType) ?: GetAllPostResponse()
                        }
                    }
                    val amsPostListValueList = ArrayList<AMSPostListValue>()
                    // The bookmark merge runs only on the first page, and it only sees ids of
                    // posts whose status is exactly publish.
                    if (!responseList.listposts.isNullOrEmpty() && index == 1) {
                        val postIdListPublished = responseList.listposts.filter { pid ->   pid.status == "publish" }.map {
                            it.id
                        }.filterNotNull()

                        if(postIdListPublished.isNotEmpty()) {
                            val bookamrkList =
                                APIData.getInstance().getBookmarkList(context).toMutableMap()
                            val spBookmarkList = ArrayList(APIData.getInstance().getBookmarkData(context))
                            val tempBookmarkList = ArrayList(spBookmarkList)
                            val tempDeferredLoginBookmarkList = HashMap(bookamrkList)
                            // Published posts bookmarked in the deferred map are marked as bookmarked; new ids go to the front
                            val idToBeAddedToSharedPrefs = ArrayList<String>()
                            // Collects the published ids marked true in the deferred map that the
                            // saved bookmark list lacks, keeping their order from the page.
                            for (pid in postIdListPublished) {
                                if (bookamrkList[pid] == true) {
                                    if (!tempBookmarkList.contains(pid)) {
                                        idToBeAddedToSharedPrefs.add(pid)
                                    }
                                    tempDeferredLoginBookmarkList[pid] = true
                                }
                            }
                            if (idToBeAddedToSharedPrefs.isNotEmpty()) {
                                // Inserting the reversed ids at index 0 keeps page order at the
                                // front: ids [a, b] added to [c] give [a, b, c].
                                idToBeAddedToSharedPrefs.reversed().forEach {
                                    tempBookmarkList.add(0, it)
                                }
                            }
                            // Both stores are written back before rows are built, so the
                            // getBookmarkList reads later in this load see the saved map.
                            APIData.getInstance()
                                .setBookmarkData(context, tempBookmarkList)
                            APIData.getInstance().saveBookmarkList(
                                tempDeferredLoginBookmarkList,
                                context
                            )
                        }
                    }

                    // Rows, filters and the post count are produced only when the list field is
                    // present, so a null list yields an empty page with no listener calls.
                    if (responseList.listposts != null) {
                        responseList.listposts.forEach {
                            // Each row starts from the settings object that APIData returns and is
                            // then filled with this post's values.
                            var postListSetting = APIData.getInstance().getPostListSetting()
                            // A post is kept only if its status contains publish and its id is not
                            // found in APIData postID; any other post adds no row and no
                            // onPostLoaded call.
                            if (it.status != null && (it.status.contains("publish") && !APIData.getInstance().postID.orEmpty().contains(it.id.orEmpty()))) {
                                postListSetting.itemTitle = it.title
                                postListSetting.itemId = it.id

                                // Without an excerpt, the first 180 characters of the description
                                // stand in, and with showExcerpt off both text fields are blank.
                                val excerpt = if (it.excerpt.isNullOrEmpty()) {
                                    it.description.orEmpty().take(180)
                                } else {
                                    it.excerpt
                                }

                                postListSetting.itemDesc = if (showExcerpt) excerpt else ""
                                postListSetting.content = if (showExcerpt) excerpt else ""
                                postListSetting.showExcerpt = showExcerpt
                                postListSetting.itemDate = it.createdAt

                                postListSetting.dateString = AppLogger.formatDate(it.createdAt) ?: ""

                                // A published post without a sourceFile gets an empty image URL.
                                postListSetting.itemImageUrl =
                                    APIData.getInstance().getAPIPageUrl(it.sourceFile, null)
                                postListSetting.isFeatured = it.isFeatured
                                postListSetting.showDate = showPublishDateListing == 1
                                postListSetting.showAuthor = showAuthor == 1

                                // When bookmarking is off or the login module is disabled,
                                // showBookMark keeps whatever value the settings object already
                                // had.
                                if ((settingsData?.post_settings?.enableBookmarking == 1) && settingsData.general1?.login_settings?.disable_login_signup_module != 1) {
                                    postListSetting.showBookMark =
                                        settingsData.post_settings?.enableBookmarking == 1
                                }
                                // A null server flag counts as 0, so the post starts as not
                                // bookmarked.
                                postListSetting.bookMarkStatus = it.isBookmarked ?: 0 == 1


                                // Sync with deferred bookmark data
                                val bookamrkList: Map<String, Boolean> =
                                    APIData.getInstance().getBookmarkList(context).toMutableMap()
                                // A stored entry for the id overrides the server flag, whether it
                                // is true or false.
                                if (bookamrkList.containsKey(it.id)) {
                                    postListSetting.bookMarkStatus =
                                        bookamrkList[it.id] ?: postListSetting.bookMarkStatus
                                }
                                // Login state is read from shared preferences for each post, and a
                                // missing key counts as logged out.
                                val isLoggedIn = context.getSharedPreferences(
                                    "CMS_SHARED_PREFERENCES",
                                    Context.MODE_PRIVATE
                                ).getBoolean("isLoggedIn", false)

                                if (!isLoggedIn) {
                                    /* clear the bookmark status while the user is logged out */
                                    postListSetting.bookMarkStatus = false
                                }


                                //added to force boookmarkstautus to show true always on Bookmark Screen
                                if (endPoint.contains("bookmarks")) {
                                    // This is set last, so rows from the bookmarks endpoint show
                                    // as bookmarked even for a logged-out user.
                                    postListSetting.bookMarkStatus = true
                                }

                                // Author name and profile image are filled only when the author
                                // flag is on, and a missing author gives an empty name.
                                if (postListSetting.showAuthor) {
                                    postListSetting.authorName = it.authorData?.name.orEmpty()
                                    postListSetting.authorImage = APIData.getInstance().getProfileImageUrl(it.authorData?.userId.orEmpty(),it.authorData?.profileImage)
                                }

                                amsPostListValueList.add(postListSetting)
                                // The listener receives the raw post for every row added, in page
                                // order.
                                pagingListener.onPostLoaded(it)
                            }
                        }

                        val filter = ValueListFilter()
                        val attributeValuesList = ArrayList<AttributeValues>()
                        if (responseList.attributes.isNotEmpty()) {
                            responseList.attributes.forEach {
                                val attributeValues = AttributeValues()
                                // An attribute whose id contains category fills categoriesList,
                                // and one whose id contains post_tag fills tagList; every
                                // attribute, matched or not, also goes into attributeList.
                                if (it.id.contains("category")) {
                                    filter.categoriesList = it.values
                                } else if (it.id.contains("post_tag")) {
                                    filter.tagList = it.values
                                }
                                attributeValues.aId = it.id
                                attributeValues.aLabel = it.label
                                attributeValues.aIconName = it.icon_name
                                attributeValues.attributeList = it.values
                                attributeValuesList.add(attributeValues)
                            }
                            filter.attributeList = attributeValuesList
                        }

                        // Sent on every page that has a list, so the listener gets the filters,
                        // possibly empty, and the total count again with each page.
                        pagingListener.onFiltersLoaded(filter)
                        pagingListener.onPostCountLoaded(responseList.postCount)
                    }

                    // The next key comes from the raw list size, counted before the publish
                    // filter: a full page of POST_LIMIT posts that includes some drafts still asks
                    // for another page, while a shorter page ends paging.
                    val nextKey = when {
                        (responseList.listposts.isNullOrEmpty()) -> null
                        (responseList.listposts.size < API.POST_LIMIT) -> null
                        else -> index + 1
                    }

                    LoadResult.Page(
                            data = amsPostListValueList,
                            prevKey = if (index == 1) null else index - 1,
                            nextKey = nextKey
                    )
                }
            }
        }
        catch (e:Exception){
            // Any exception, including a missing tokenMaster or a JSON error, becomes an error
            // result for the pager.
            e.printStackTrace()
            return LoadResult.Error(e)
        }
    }
}
