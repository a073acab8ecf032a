package app.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.homescreen.HomeScreenApiResponse
import app.homescreen.HomeScreenParser
import app.homescreen.SourceType
import app.repository.ApiRepository
import app.repository.ContentRepository
import app.valnofen.android.network.APIData
import app.valnofen.android.network.response.settingsResponse.SettingsResponse
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenData
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenHeaderData
import kotlinx.coroutines.launch

/**
 * Home screen built from the server's sections (GET home-screen), fetched batch by batch with the
 * cursor each answer hands back; [uiState] carries the parsed sections and the loading flags.
 */
internal class HomeScreenViewModel(val repository: ApiRepository, context: Context) : ViewModel() {
    private val appContext = context.applicationContext

    val uiState = MutableLiveData(HomeScreenUiState())
    var headerData: AMSHomeScreenHeaderData? = null

    /** Set while a fetch runs, so a second one is not started. */
    var isBusy = false
    /**
     * Delegates to isBusy, so both names read and write the same flag.
     */
    var isFetchingHomeScreenData: Boolean by this::isBusy

    /** Last answer; its cursor points at the next batch. */
    var apiResponse: HomeScreenApiResponse? = null
    /**
     * Another name for apiResponse; setting either sets both.
     */
    var sectionMap: HomeScreenApiResponse? by this::apiResponse

    /** Raw sections loaded so far, in server order. */
    var sectionIds: List<Map<String, Any?>> = emptyList()
    /**
     * Another name for sectionIds.
     */
    var sections: List<Map<String, Any?>> by this::sectionIds

    var lastError: Throwable? = null
    var lastRevision = 0L
    var failedRevision = 0L
    private var bookmarkPostIds: Set<String> = emptySet()
    private var bookmarkRevision = 0L

    fun getSettings(): SettingsResponse? = APIData.getInstance().getSettingsData(appContext)

    /** Loads every batch from the first one (see fetchPagesJob). */
    fun fetchPages() {
        viewModelScope.launch { fetchPagesJob(this@HomeScreenViewModel) }
    }

    /** Pull to refresh: drops what is shown and loads again, unless a fetch is running. */
    fun refresh() {
        if (isBusy) return
        // Both are cleared before reset publishes, so the screen gets data = null and shows
        // loading instead of the old sections.
        apiResponse = null
        sectionIds = emptyList()
        lastError = null
        reset(true, false)
        isBusy = true
        fetchPages()
    }

    fun reload() = refresh()

    /** Headers of the home-screen call; the user's token makes the server flag bookmarked posts. */
    fun buildHeaders(): HashMap<String, String> {
        val login = APIData.getInstance().getLoginData(appContext)
        // For example token_type "Bearer" and access_token "abc" give "Bearer abc". With no login
        // the token is empty and the headers carry only the master token.
        val token = if (login != null && login.access_token.isNotEmpty()) "${login.token_type} ${login.access_token}".trim() else ""
        return ContentRepository(repository.api).buildHeaders(token, APIData.getInstance().getMasterToken(appContext))
    }

    /** Adds one batch; a section continued from the previous batch gets its new items merged in. */
    fun applyResponse(response: HomeScreenApiResponse, isFirst: Boolean) {
        @Suppress("UNCHECKED_CAST")
        val batch = response.sections.mapNotNull { it as? Map<String, Any?> }.map { HomeScreenParser.ensureSectionId(it) }
        // Later batches work on a copy, so the list already published is never changed in place.
        val loaded = if (isFirst) ArrayList() else ArrayList(sectionIds)
        for (section in batch) {
            val last = loaded.lastOrNull()
            val id = HomeScreenParser.asString(section["section_id"])
            // Only the last loaded section is compared, so only a section split across the batch
            // boundary is merged; sections without an id are always appended. For example, loaded
            // [A, B] plus batch [B, C] gives [A, B merged, C].
            if (last != null && id != null && id == HomeScreenParser.asString(last["section_id"])) {
                loaded[loaded.size - 1] = HomeScreenParser.mergeLoadedItems(last, section)
            } else {
                loaded.add(section)
            }
        }
        sectionIds = loaded
        apiResponse = response
    }

    fun clearError() {
        lastError = null
    }

    fun markError(error: Throwable) {
        lastError = error
    }

    fun markLoading() = updateState(isLoading = true)

    fun markReady() = updateState(isLoading = false)

    fun notifyFailed() = updateState(isLoading = false, didFailPaginationBatch = true)

    fun reset(isLoading: Boolean, didFailInitialLoad: Boolean) = updateState(isLoading, didFailInitialLoad)

    /** Publishes the sections loaded so far with these flags; a finished or failed batch bumps its revision. */
    fun updateState(
        isLoading: Boolean,
        didFailInitialLoad: Boolean = false,
        didFinishSuccessfulLoad: Boolean = false,
        didFailPaginationBatch: Boolean = false,
    ) {
        // The revisions only grow, so the screen can spot a new finished or failed batch by a
        // changed number.
        if (didFinishSuccessfulLoad) lastRevision++
        if (didFailPaginationBatch) failedRevision++
        val parsed = HomeScreenParser.parseSections(sectionIds, getSettings(), bookmarkPostIds, SourceType.HOME_SCREEN, null)
        uiState.value = (uiState.value ?: HomeScreenUiState()).copy(
            isLoading = isLoading,
            didFailInitialLoad = didFailInitialLoad,
            data = if (sectionIds.isEmpty() && apiResponse == null) null else AMSHomeScreenData(sections = parsed),
            headerData = headerData,
            hasMoreApiSections = apiResponse?.hasMore == true,
            paginationRevision = lastRevision,
            paginationFailedRevision = failedRevision,
            bookmarkPostIds = bookmarkPostIds,
            bookmarkRevision = bookmarkRevision,
            isFetchingHomeScreenData = isBusy,
        )
    }

    /** Re-reads the stored bookmarks and publishes the state again. */
    fun updateBookmarkPostIds() {
        val ids = APIData.getInstance().getBookmarkData(appContext).toSet()
        // The revision moves only when the stored set really differs; the state is published
        // either way.
        if (ids != bookmarkPostIds) {
            bookmarkPostIds = ids
            bookmarkRevision++
        }
        val current = uiState.value ?: HomeScreenUiState()
        updateState(current.isLoading, current.didFailInitialLoad)
    }
}
