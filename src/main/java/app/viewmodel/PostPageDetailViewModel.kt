/*
 * Keeps the detail screen's state for one post or page and republishes it after every change.
 * loadItem clears the fields and starts fetchCursorPage with no cursor; each successful batch is
 * merged into rawSections by section_id, kept as lastResult and counted in revision, while a
 * failed later batch is counted in failedRevision. publish rebuilds the sections from rawSections,
 * the title row and the related posts, and copies every flag into uiState, so setters that change
 * what is shown call it last. When an answer carries no cursor, loadNextPage calls
 * loadHomeSettings instead, guarded by isBusy.
 */
package app.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.homescreen.HomeScreenParser
import app.homescreen.PageType
import app.homescreen.PagedResult
import app.homescreen.SourceType
import app.repository.ApiRepository
import app.repository.ContentRepository
import app.repository.PagedDetailRequest
import app.repository.PostRepository
import app.valnofen.android.network.APIData
import app.valnofen.android.network.Resource
import kotlinx.coroutines.launch
import app.homescreen.PostQuery
import app.homescreen.SettingsResultHolder
import app.font.AppLogger
import app.util.AppUtils
import app.valnofen.android.network.response.GetAllPagesResponseList
import app.valnofen.android.network.response.GetAllPostResponse
import app.valnofen.android.network.response.settingsResponse.SettingsResponse
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenContentData
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenData
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenPostDetailTitleData
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenPostObject
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenSectionData
import org.json.JSONArray
import org.json.JSONObject

/**
 * Post or page detail drawn with the home screen sections: `GET posts/{id}` / `pages/{id}` with
 * section_pagination, one batch of content sections per call, the next batch asked for with the
 * cursor the previous answer handed back. [uiState] carries the parsed sections (on a post, its title
 * row first) and the flags.
 */
internal class PostPageDetailViewModel(
    val repository: ApiRepository,
    val postRepository: PostRepository,
    context: Context
) : ViewModel() {
    /**
     * Only the application context is kept, so this view model holds no activity or fragment past
     * its life.
     */
    private val appContext = context.applicationContext

    /**
     * Starts from a default state so publish always has a base to copy; each publish sets a new
     * value, so observers get one object per change.
     */
    val uiState = MutableLiveData(PostPageDetailUiState())
    var parentItemId: String = ""
        private set
    var pageType: PageType = PageType.POST
        private set
    var pageTitle: String = ""
        private set
    var hasLoaded = false
        private set

    /**
     * Merged sections of every batch so far, in first-seen order; applySections swaps in a new
     * list rather than editing this one.
     */
    private var rawSections: List<Map<String, Any?>> = emptyList()
    /** The raw content sections, as the whole-item path (loadHomeSettings) stores them. */
    var queryParamsList: List<Map<String, Any?>>
        get() = rawSections
        set(value) { rawSections = value }
    /**
     * Null before the first successful answer; while null, usesCursorPaging is true, and a first
     * fetch that ends without an answer is published as a failed initial load.
     */
    private var lastResult: PagedResult? = null
    /**
     * True while a cursor fetch runs; published as isFetchingDetailData and returned by both
     * isPaginating and getIsLoadingMore.
     */
    private var paginating = false
    private var loading = false
    /**
     * Counts successful batches (and setState calls with isContent), so the UI can tell a new
     * batch from a republish of the same data.
     */
    private var revision = 0L
    /**
     * Counts failed later batches and load-more errors; a failed first batch shows as
     * didFailInitialLoad instead.
     */
    private var failedRevision = 0L
    /**
     * Ids drawn as bookmarked; loadItem reads them from stored data, and setBookmarkData replaces
     * them together with a revision the UI can compare.
     */
    private var bookmarkPostIds: Set<String> = emptySet()
    private var bookmarkRevision = 0L

    /**
     * Batches are asked for with the detail cursor (section_pagination=1); an answer without a
     * cursor switches to the whole-item path.
     */
    fun usesCursorPaging(): Boolean = lastResult == null || lastResult?.cursor != null

    fun isPaginating(): Boolean = paginating

    /**
     * Sets the flag without publishing; the next publish carries it.
     */
    fun setPaginating(value: Boolean) {
        paginating = value
    }

    fun getIsLoadingMore(): Boolean = paginating

    /** More batches remain after the last answer. */
    val canLoadMore: Boolean get() = lastResult?.hasMore == true

    /** The last answer as it came (its "cursor" entry points at the next batch), while more remain. */
    fun getNextPageCursors(): Map<String, Any?>? = lastResult?.takeIf { it.hasMore }?.rawMap

    fun getRawSections(): List<Map<String, Any?>> = rawSections

    fun setLoading() {
        loading = true
        publish()
    }

    fun setBookmarkData(ids: Set<String>, revision: Long) {
        bookmarkPostIds = ids
        bookmarkRevision = revision
        publish()
    }

    /** Loads the first batch of [itemId] afresh. */
    fun loadItem(itemId: String, type: PageType, title: String) {
        parentItemId = itemId
        pageType = type
        pageTitle = title
        // Everything from the previous item is cleared before the fetch, so a failure leaves no
        // stale sections behind and publish shows an empty loading state.
        rawSections = emptyList()
        lastResult = null
        hasLoaded = false
        // Read here so the first batch is drawn with the current bookmark flags.
        bookmarkPostIds = APIData.getInstance().getBookmarkData(appContext).toSet()
        loading = true
        paginating = true
        publish()
        // No cursor with isFirst true asks for the first batch and replaces what is shown.
        viewModelScope.launch { fetchCursorPage(null, true) }
    }

    /** Loads the shown item again from its first batch. */
    fun reload() {
        // Does nothing until loadItem has set an id.
        if (parentItemId.isNotEmpty()) loadItem(parentItemId, pageType, pageTitle)
    }

    /** Offset-style entry point: asks for the batch after the last one. */
    fun loadNextPage(isRefresh: Boolean) {
        // Whole-item path: while isBusy is set, further calls return without starting another
        // load.
        if (!usesCursorPaging()) {
            if (isBusy) return
            isBusy = true
            loading = true
            publish()
            viewModelScope.launch { loadHomeSettings(null, isRefresh) }
            return
        }
        // A refresh on the cursor path starts over from the first batch rather than fetching the
        // last cursor again.
        if (isRefresh) {
            loadItem(parentItemId, pageType, pageTitle)
            return
        }
        // Stops here when there is no answer yet, no more batches remain, or the answer has no
        // cursor.
        val cursor = lastResult?.takeIf { it.hasMore }?.cursor ?: return
        paginating = true
        loading = true
        publish()
        viewModelScope.launch { fetchCursorPage(cursor, false) }
    }

    /** Fetches one batch; [isFirst] replaces what is shown, otherwise the batch is appended. */
    suspend fun fetchCursorPage(params: Map<String, String>?, isFirst: Boolean) {
        val login = APIData.getInstance().getLoginData(appContext)
        // With a login, type T and access token X give the header value "T X"; without one the
        // token is empty.
        val token = if (login != null && login.access_token.isNotEmpty()) "${login.token_type} ${login.access_token}".trim() else ""
        val headers = ContentRepository(repository.api).buildHeaders(token, APIData.getInstance().getMasterToken(appContext))
        when (val result = PagedDetailRequest(params, pageType, repository, headers, parentItemId)()) {
            is Resource.Success -> {
                val page = result.value
                // On the first batch the answer's own map becomes detailMap for the title row, and
                // its title fills pageTitle only when loadItem got an empty one.
                if (isFirst) {
                    val item = page.rawMap
                    detailMap = item
                    HomeScreenParser.asString(item["title"])?.takeIf { pageTitle.isEmpty() && it.isNotEmpty() }?.let { pageTitle = it }
                }
                applySections(page, isFirst)
                // Stored only on success, so after a failed batch the previous cursor remains and
                // loadNextPage can ask for it again.
                lastResult = page
                hasLoaded = true
                revision++
            }
            is Resource.Failure -> {
                // A failed later batch counts in failedRevision and marks the item loaded; a
                // failed first batch leaves hasLoaded as it was.
                if (!isFirst) failedRevision++
                hasLoaded = hasLoaded || !isFirst
            }
        }
        // Both flags are cleared on either outcome; didFailInitialLoad is true only for a first
        // batch that left no answer.
        paginating = false
        loading = false
        publish(didFailInitialLoad = isFirst && lastResult == null)
    }

    // ── Whole-item path and related posts (see loadHomeSettings and loadPostsPage) ──────────────

    var homeData: AMSHomeScreenData? = null
    var detailMap: Map<String, Any?>? = null
    var hasQuery = false
    var query: PostQuery? = null
    var isBusy = false
    var isLoadingPosts = false
    var postSkip = 0
    var hasMore = false
    /** Related posts shown under the content, newest first. */
    var postItems: List<GetAllPagesResponseList> = emptyList()
    val pageId: String get() = parentItemId

    fun getApplication(): Context = appContext

    fun isLoading(): Boolean = loading

    fun settingsResponse(): SettingsResponse? = APIData.getInstance().getSettingsData(appContext)

    /**
     * Lets the whole-item and related-posts paths report through the same counters:
     * isLoadMoreError adds to failedRevision, isContent adds to revision, and any call without
     * isError marks the item loaded.
     */
    fun setState(isLoading: Boolean, isError: Boolean = false, isLoadMoreError: Boolean = false, isContent: Boolean = false) {
        loading = isLoading
        if (isLoadMoreError) failedRevision++
        if (isContent) revision++
        if (!isError) hasLoaded = true
        publish(didFailInitialLoad = isError)
    }

    fun refreshState() = publish()

    fun finishLoading() {
        loading = false
        paginating = false
        publish()
    }

    /** Loads the first (or next) page of related posts for [query]. */
    fun refreshPosts(isRefresh: Boolean) {
        // Refused without a query or while a related-posts load runs; the flag is set before
        // launching so a call made before the load starts is refused too.
        val q = query ?: return
        if (isLoadingPosts) return
        isLoadingPosts = true
        viewModelScope.launch { loadPostsPage(isRefresh, q) }
    }

    /**
     * Drops entries whose name or value is null, since the API calls take non-null maps.
     */
    private fun headerMap(header: Map<String?, String?>): Map<String, String> =
        header.entries.mapNotNull { (k, v) -> if (k != null && v != null) k to v else null }.toMap()

    /** The whole post or page ([kind] / [id]) in one call, without section pagination. */
    suspend fun getHomeSettings(
        queryParams: Map<String, Any>?,
        kind: PageType,
        header: Map<String?, String?>,
        id: String
    ): Resource<SettingsResultHolder> = repository.safeApiCall {
        // Query values go out through toString, so 1 becomes "1".
        val query = queryParams.orEmpty().mapValues { it.value.toString() }
        val body = when (kind) {
            PageType.POST -> repository.api.getPostDetailPaginated(headerMap(header), id, query)
            PageType.PAGE -> repository.api.getPageDetailPaginated(headerMap(header), id, query)
        }
        // A missing content array gives no sections; entries that are not objects are skipped and
        // null-valued keys removed, so the holder gets the whole answer as a map plus its
        // sections.
        val json = JSONObject(body.string())
        val content = json.optJSONArray("content") ?: JSONArray()
        val items = ArrayList<Map<String, Any>>()
        for (i in 0 until content.length()) {
            content.optJSONObject(i)?.let { section ->
                @Suppress("UNCHECKED_CAST")
                items += AppUtils.jsonObjectToMap(section).filterValues { it != null } as Map<String, Any>
            }
        }
        SettingsResultHolder(AppUtils.jsonObjectToMap(json), items)
    }

    /** One page of posts from `GET {endpoint}/` with the query [queryParams], entries with a null value left out. */
    suspend fun getAllPosts(
        token: String,
        masterToken: String,
        queryParams: Map<String, String?>,
        endpoint: String,
        extraHeaders: Map<String, String>?
    ): Resource<GetAllPostResponse> = repository.safeApiCall {
        // Extra headers are put after the defaults, so one with the same name replaces the default
        // value.
        val headers = postRepository.createHeaders(token, masterToken)
        extraHeaders?.let { headers.putAll(it) }
        repository.api.getAllPostsQuery(endpoint, headers, queryParams.filterValues { it != null })
    }

    private fun relatedPostsSection(): AMSHomeScreenSectionData? {
        // No related posts gives no section at all rather than an empty one.
        if (postItems.isEmpty()) return null
        val posts = postItems.mapNotNull { post ->
            val id = post.id ?: return@mapNotNull null
            AMSHomeScreenPostObject.AMSHomeScreenPostItemData(
                identifier = id,
                title = post.title,
                imageUrl = HomeScreenParser.resolveApiPageUrl(post.featuredMedia?.sourceFile),
                postDescription = post.excerpt?.let { HomeScreenParser.toPlainExcerpt(it) },
                isFeatured = post.isFeatured == true,
                isBookMarked = id in bookmarkPostIds
            )
        }
        return AMSHomeScreenSectionData(
            identifier = "related-posts",
            data = AMSHomeScreenContentData.Posts(AMSHomeScreenPostObject(data = posts, imageRatio = "1:1", showDescription = 1)),
            headerText = "Related posts",
            showHeader = true
        )
    }

    /** A post's title, author and date row, from its own answer; author and date as post_settings say. Pages have none. */
    private fun detailTitleSection(settings: SettingsResponse?): AMSHomeScreenSectionData? {
        // Null until the first batch has stored detailMap.
        val item = detailMap?.takeIf { pageType == PageType.POST } ?: return null
        val author = HomeScreenParser.asMap(item["author_data"])
        return AMSHomeScreenSectionData(
            identifier = "post-detail-title",
            data = AMSHomeScreenContentData.PostDetailTitle(
                AMSHomeScreenPostDetailTitleData(
                    titleText = HomeScreenParser.asString(item["title"]),
                    createdAt = AppLogger.formatDate(HomeScreenParser.asString(item["created_at"])),
                    authorId = HomeScreenParser.asString(item["author_user_id"]),
                    authorName = HomeScreenParser.asString(author?.get("name")),
                    authorImageURL = HomeScreenParser.resolveProfileImageUrl(
                        HomeScreenParser.asString(author?.get("profile_image")),
                        HomeScreenParser.asString(author?.get("user_id"))
                    ),
                    isAuthorVisible = settings?.post_settings?.showAuthorOnPost == 1,
                    isDateVisible = settings?.post_settings?.showPublishDateListing == 1,
                    isFeatured = HomeScreenParser.asBoolean(item["is_featured"]) ?: false
                )
            )
        )
    }

    private fun applySections(page: PagedResult, isFirst: Boolean) {
        // Entries that are not maps are dropped and each section gets a section_id through
        // ensureSectionId, so the merge below can match them.
        @Suppress("UNCHECKED_CAST")
        val batch = page.sections.mapNotNull { it as? Map<String, Any?> }.map { HomeScreenParser.ensureSectionId(it) }
        // A first batch starts from an empty list, a later one from a copy of the current
        // sections, so rawSections is replaced only once the merge is done.
        val loaded = if (isFirst) ArrayList() else ArrayList(rawSections)
        for (section in batch) {
            val id = HomeScreenParser.asString(section["section_id"])
            // A section whose id is already present is merged into its slot with mergeLoadedItems
            // and keeps its position; a new id, or none, is appended. Sections [a, b] and a batch
            // [b, c] give [a, merged b, c].
            val index = if (id == null) -1 else loaded.indexOfFirst { HomeScreenParser.asString(it["section_id"]) == id }
            if (index >= 0) loaded[index] = HomeScreenParser.mergeLoadedItems(loaded[index], section) else loaded.add(section)
        }
        rawSections = loaded
    }

    /**
     * The default keeps the previous didFailInitialLoad, so a plain republish neither sets nor
     * clears the error.
     */
    private fun publish(didFailInitialLoad: Boolean = uiState.value?.didFailInitialLoad == true) {
        val settings = APIData.getInstance().getSettingsData(appContext)
        // Order on screen: title row, parsed content sections, then related posts.
        val parsed = listOfNotNull(detailTitleSection(settings)) +
            HomeScreenParser.parseSections(rawSections, settings, bookmarkPostIds, SourceType.CUSTOM_CMS, pageType) +
            listOfNotNull(relatedPostsSection())
        // Stays null while nothing has loaded and no detail map exists, so the screen gets no data
        // rather than an empty section list.
        homeData = if (rawSections.isEmpty() && lastResult == null && detailMap == null) null
            else AMSHomeScreenData(isHomeScreen = false, sections = parsed)
        // Copies the previous state so fields not named here keep their values.
        uiState.value = (uiState.value ?: PostPageDetailUiState()).copy(
            isLoading = loading,
            didFailInitialLoad = didFailInitialLoad,
            data = homeData,
            headerTitle = pageTitle,
            hasMoreForLoadMore = lastResult?.hasMore == true,
            paginationRevision = revision,
            paginationFailedRevision = failedRevision,
            bookmarkPostIds = bookmarkPostIds,
            bookmarkRevision = bookmarkRevision,
            isFetchingDetailData = paginating,
        )
    }
}
