package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.valnofen.android.network.API
import app.valnofen.android.network.Resource
import app.valnofen.android.network.response.GetAllPagesResponseList
import com.google.gson.JsonParser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.util.WeakHashMap

/*
 * What the post list screens (PostBlogListFragment) use of HomeViewModel: the paged post list of
 * the current query (sectionMap) and endpoint, the user's bookmark ids from the server, and
 * bookmark add / remove / offline storage. Kept per view model instance.
 */

private class PostListState {
    var query: Any? = null
    var flow: Flow<PagingData<Any>>? = null
    var bookmarkQuery: Any? = null
    var bookmarkFlow: Flow<PagingData<Any>>? = null
    val startupData = MutableStateFlow<Resource.Success<ArrayList<String>>?>(null)
    val pages = MutableLiveData<Resource<List<GetAllPagesResponseList>>>()
    val bookmarkAnswer = MutableStateFlow<BookmarkSyncResponse?>(null)
}

/** GET bookmarks as the bookmarks screen reads it: the saved post ids and the server's post limit. */
class BookmarkSyncResponse(val status_code: Int?, val data: Data?, val max_limit: Int?) {
    class Data(val savedBlogs: ArrayList<String>?)
}

private val postListStates = WeakHashMap<HomeViewModel, PostListState>()

private val HomeViewModel.postListState: PostListState
    get() = synchronized(postListStates) {
        postListStates.getOrPut(this) {
            // The state's pagers hold this view model, so the entry goes when the view model is cleared.
            addCloseable { synchronized(postListStates) { postListStates.remove(this) } }
            PostListState()
        }
    }

/**
 * Endpoint the post list pages come from ("posts", "bookmarks"); ListSourceProvider hands
 * currentMasterToken to the post source as its endpoint, so both name the same value.
 */
internal var HomeViewModel.postType: String
    get() = currentMasterToken
    set(value) { currentMasterToken = value }

/**
 * Pages of the general post list for the current sectionMap: one shared flow per query map, so
 * every collector of the same load sees the same pages; a new map (setSectionMap) starts anew.
 */
@Suppress("UNCHECKED_CAST")
private fun HomeViewModel.postListFlow(): Flow<PagingData<Any>> {
    val state = postListState
    val current = state.flow
    if (current != null && state.query === sectionMap) return current
    state.query = sectionMap
    val flow = Pager(PagingConfig(pageSize = API.POST_LIMIT, initialLoadSize = API.POST_LIMIT)) {
        ListSourceProvider(this, 1).invoke() as PagingSource<Int, Any>
    }.flow.cachedIn(viewModelScope)
    state.flow = flow
    return flow
}

/**
 * Pages of the bookmarks list (BookmarkFragment): the post source of ListSourceProvider key 0,
 * which reads the screen's filter from pageFilter; one shared flow per query map.
 */
@Suppress("UNCHECKED_CAST")
internal val HomeViewModel.masterTokenData: Flow<PagingData<Any>>
    get() {
        val state = postListState
        val current = state.bookmarkFlow
        if (current != null && state.bookmarkQuery === sectionMap) return current
        state.bookmarkQuery = sectionMap
        return Pager(PagingConfig(pageSize = API.POST_LIMIT, initialLoadSize = API.POST_LIMIT)) {
            ListSourceProvider(this, 0).invoke() as PagingSource<Int, Any>
        }.flow.cachedIn(viewModelScope).also { state.bookmarkFlow = it }
    }

/** The post list pages of the first load. */
internal val HomeViewModel.apiResponse2: Flow<PagingData<Any>> get() = postListFlow()

/** The same pages, for the collector that fetches the bookmark ids once pages arrive. */
internal val HomeViewModel.apiResponse2Refresh: Flow<PagingData<Any>> get() = postListFlow()

/** The same pages, on reloads (sort, filter, retry). */
internal val HomeViewModel.apiResponse2Paged: Flow<PagingData<Any>> get() = postListFlow()

/** The same pages, after a filter change. */
internal val HomeViewModel.apiResponse3: Flow<PagingData<Any>> get() = postListFlow()

/** The user's bookmarked post ids fetched by [stardData]; null until then or after [resetApiResponse]. */
internal val HomeViewModel.apiResponseStartupData: MutableStateFlow<Resource.Success<ArrayList<String>>?>
    get() = postListState.startupData

internal fun HomeViewModel.resetApiResponse() {
    postListState.startupData.value = null
}

/** Fetches the signed-in user's bookmark ids (GET bookmarks) into [apiResponseStartupData]. */
internal fun HomeViewModel.stardData() {
    viewModelScope.launch {
        val result = repository.safeApiCall {
            val body = repository.api.getAllBookmarks(repository.createHeaders(currentToken, API.amsMasterToken)).string()
            val ids = ArrayList<String>()
            JsonParser.parseString(body).asJsonObject.getAsJsonArray("post_ids")?.forEach { ids.add(it.asString) }
            ids
        }
        if (result is Resource.Success) postListState.startupData.value = result
    }
}

/** POST bookmarks/add with [body] ("post_ids"); [callback] tells whether the server took it. */
internal fun HomeViewModel.addBookmark(token: String, masterToken: String, body: Map<String, Any?>, callback: (Boolean) -> Unit) =
    authenticate(token, masterToken, body, callback)

/** PUT bookmarks/remove with [body] ("post_ids"); [callback] tells whether the server took it. */
internal fun HomeViewModel.removeBookmark(token: String, masterToken: String, body: Map<String, Any?>, callback: (Boolean) -> Unit) =
    fetchStartupData(token, masterToken, body, callback)

/** The stored bookmark ids become the view model's list (a copy). */
internal fun HomeViewModel.updateBookmarkIds(ids: ArrayList<String>) = setBookmarkList(ArrayList(ids))

/** Keeps [post] in the offline bookmarks table, so it shows while offline. */
internal suspend fun HomeViewModel.saveOfflinePost(post: GetAllPagesResponseList) {
    repository.database?.getCommonDao()?.insertAllBookmarks(listOf(repository.responseToBookmark(post)))
}

/** Flags [added] posts bookmarked and clears [removed] ones in the offline tables. */
internal fun HomeViewModel.updateOfflineBookmarks(added: ArrayList<String>, removed: ArrayList<String>) =
    updateBookmarks(added, removed)

/** All pages (GET pages) asked for with [getPageList]. */
internal val HomeViewModel.pagesState: MutableLiveData<Resource<List<GetAllPagesResponseList>>>
    get() = postListState.pages

internal fun HomeViewModel.getPageList(masterToken: String) {
    viewModelScope.launch {
        postListState.pages.value = repository.safeApiCall {
            repository.api.getAllPages(repository.createHeaders(currentToken, masterToken), hashMapOf())
        }
    }
}

/** The latest bookmarks answer (see [listenForPartialDatas]); the three names are its readers. */
internal val HomeViewModel.masterTokenFlow: MutableStateFlow<BookmarkSyncResponse?> get() = postListState.bookmarkAnswer
internal val HomeViewModel.initFlow: MutableStateFlow<BookmarkSyncResponse?> get() = postListState.bookmarkAnswer
internal val HomeViewModel.allData: MutableStateFlow<BookmarkSyncResponse?> get() = postListState.bookmarkAnswer

/**
 * Asks the server for the user's bookmarks (GET bookmarks) and publishes the answer on the shared
 * state that [flow] reads; failures publish nothing.
 */
internal suspend fun HomeViewModel.listenForPartialDatas(context: android.content.Context, flow: Flow<*>) {
    val token = currentToken
    val result = repository.safeApiCall {
        val json = JsonParser.parseString(
            repository.api.getAllBookmarks(repository.createHeaders(token, API.amsMasterToken)).string()
        ).asJsonObject
        val ids = ArrayList<String>()
        json.getAsJsonArray("post_ids")?.forEach { ids.add(it.asString) }
        val limit = json.get("max_limit")?.takeIf { it.isJsonPrimitive }?.asInt
        BookmarkSyncResponse(200, BookmarkSyncResponse.Data(ids), limit)
    }
    if (result is Resource.Success) postListState.bookmarkAnswer.value = result.value
}
