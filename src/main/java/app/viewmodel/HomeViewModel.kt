/*
 * View model behind the main post screens: each action method launches a matching coroutine in
 * viewModelScope and hands it this instance, so the coroutine can reach the repository, tokens and
 * LiveData fields. Results come back through those LiveData fields or a callback, never as a
 * return value. Three Pager flows for posts, search and bookmarks are built when the instance is
 * created and cached in viewModelScope. The other flows start null.
 */
package app.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingConfig
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.valnofen.android.ui.listener.PostPagingListener
import app.ui.BookmarkFragment
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import app.repository.PostRepository
import app.valnofen.android.network.Resource
import app.valnofen.android.network.response.InitApiResponse
import app.valnofen.android.network.response.MasterTokenResponse
import app.valnofen.android.network.response.Tags
import app.valnofen.android.network.response.settingsResponse.SettingsResponse
import java.util.Collections

class HomeViewModel(val repository: PostRepository) : ViewModel() {
    internal val loadingState = MutableLiveData<Resource<MasterTokenResponse>>()
    internal val logoutState = MutableLiveData<Resource<SettingsResponse>>()
    internal val authState = MutableLiveData<Resource<InitApiResponse>>()
    internal val errorState = MutableLiveData<String>()
    /**
     * refreshState and bookmarkState carry no data, so each emission is itself the signal.
     */
    internal val refreshState = MutableLiveData<Unit>()
    internal val bookmarkState = MutableLiveData<Unit>()
    /** The category tree asked for with [loadNameLiveData]. */
    internal val categoriesState = MutableLiveData<Resource<List<app.valnofen.android.network.response.Categories>>>()
    /**
     * Launched in viewModelScope, so the work is cancelled when the view model is cleared.
     */
    internal fun loadNameLiveData(masterToken: String) { viewModelScope.launch { LoadNameLiveDataCoroutine(this@HomeViewModel, masterToken) } }
    /** Tags matching [params], published on sectionState. */
    internal fun loadFilteredLiveData(masterToken: String, params: HashMap<String, String>) { viewModelScope.launch { LoadFilteredLiveDataCoroutine(this@HomeViewModel, masterToken, params) } }
    internal var postPagingListener: PostPagingListener? = null
    internal var context: Context? = null
    internal var bookmarkList: ArrayList<String> = ArrayList()
    @JvmField internal var sectionMap: HashMap<String, String> = HashMap()
    internal var currentToken: String = ""
    internal var currentMasterToken: String = ""
    /**
     * The factory makes a new paging source for every load or refresh, because a PagingSource
     * cannot be reused once invalidated. pageSize 2 asks for two items per page, and by Paging's
     * default the first load asks for three times that, six.
     */
    internal var pagingFlow: Flow<PagingData<Any>>? = Pager(
        config = PagingConfig(pageSize = 2),
        pagingSourceFactory = { repository.PostPagingSource() }
    ).flow.cachedIn(viewModelScope)
    internal var pageFilter: BookmarkFragment? = null
    /**
     * Same set-up as pagingFlow, over search results.
     */
    internal var searchFlow: Flow<PagingData<Any>>? = Pager(
        config = PagingConfig(pageSize = 2),
        pagingSourceFactory = { repository.SearchPagingSource() }
    ).flow.cachedIn(viewModelScope)
    /**
     * Same set-up again, over bookmarked posts.
     */
    internal var bookmarkFlow: Flow<PagingData<Any>>? = Pager(
        config = PagingConfig(pageSize = 2),
        pagingSourceFactory = { repository.BookmarkPagingSource() }
    ).flow.cachedIn(viewModelScope)
    /** What list screens collect when neither a paging nor a search flow is set: no items. */
    internal val pagingData: Flow<PagingData<Any>> get() = pagingFlow ?: searchFlow ?: flowOf(PagingData.empty())
    internal val sectionState = MutableLiveData<Resource<List<Tags?>>>()
    /**
     * These start null and pagingData never consults them.
     */
    internal var sectionFlow: Flow<PagingData<Any>>? = null
    internal var feedFlow: Flow<PagingData<Any>>? = null
    internal var filteredFlow: Flow<PagingData<Any>>? = null
    internal var categoryFlow: Flow<PagingData<Any>>? = null
    internal var tagFlow: Flow<PagingData<Any>>? = null

    /**
     * Synchronized so it can be read and written from different coroutines without extra locking.
     */
    internal val activeIds: MutableSet<String?> = Collections.synchronizedSet(HashSet())
    /**
     * authenticate and fetchStartupData take the same arguments and differ only in which coroutine
     * they launch.
     */
    internal fun authenticate(token: String, masterToken: String, postIds: Map<String, Any?>, callback: (Boolean) -> Unit) {
        viewModelScope.launch { SubmitPostIdsCoroutine(postIds, callback, this@HomeViewModel, token, masterToken) }
    }

    /**
     * Like the other launchers, it returns at once before any request has run.
     */
    internal fun logout(masterToken: String) {
        viewModelScope.launch { LoadDetailLiveDataCoroutine(this@HomeViewModel, masterToken) }
    }

    internal fun refresh() {
        viewModelScope.launch { LoadListLiveDataCoroutine(this@HomeViewModel) }
    }

    internal fun loadCount(token: String) {
        viewModelScope.launch { LoadCountLiveDataCoroutine(this@HomeViewModel, token) }
    }

    internal fun fetchStartupData(token: String, masterToken: String, postIds: Map<String, Any?>, callback: (Boolean) -> Unit) {
        viewModelScope.launch { SubmitPostIdsAltCoroutine(postIds, callback, this@HomeViewModel, token, masterToken) }
    }

    /**
     * Renamed on the JVM so it does not clash with the setter of the bookmarkList property.
     */
    @JvmName("replaceBookmarkList")
    internal fun setBookmarkList(list: ArrayList<String>) {
        // Stores the caller's reference rather than a copy, so later changes to that list show up
        // here.
        bookmarkList = list
    }

    /**
     * Public, unlike the other members, and it also keeps the caller's map by reference.
     */
    fun setSectionMap(listHashMap: HashMap<String, String>) {
        sectionMap = listHashMap
    }

    /**
     * A null list counts as empty.
     */
    internal fun updateBookmarks(bookmarks: ArrayList<String>?, removedBookmarks: ArrayList<String>?) {
        // Returns before the sync runs. The swap from null to empty list happens inside
        // syncBookmarks.
        viewModelScope.launch { syncBookmarks(this@HomeViewModel, bookmarks, removedBookmarks) }
    }
}
