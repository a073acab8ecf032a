package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ui.MyAppsFragment
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.room.DispatchingCallback
import app.valnofen.android.network.AdminInterface
import app.valnofen.android.network.models.AllAppsData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * The admin's apps for the "my apps" screen: [pagingFlow] pages through the apps matching
 * [search] (from page 1 again on every [setSearchQuery]); a 401 goes to the screen's
 * onUnauthorized. Logout posts the admin logout answer on [logoutState].
 */
class MyAppsViewModel(val adminService: AdminInterface) : ViewModel() {
    val repository: AdminInterface get() = adminService
    var fragment: MyAppsFragment? = null
    val listener: MyAppsFragment? get() = fragment
    var search: String = ""
        /**
         * search changes only through setSearchQuery, so every change also invalidates the shown
         * source.
         */
        private set
    val items = MutableLiveData<List<AllAppsData>>()
    val logoutState = MutableLiveData<Response<ResponseBody>>()

    /** True while a page of apps is loading. */
    val profileState = MutableStateFlow(false)

    /** The paging source now shown; [load] invalidates it so that the pager builds one for [search]. */
    private var source: PagingSource<Int, Any>? = null

    /** Pages of 20 apps from AllAppsPagingSource, which DispatchingCallback's else kind builds for [search]. */
    @Suppress("UNCHECKED_CAST")
    val pagingFlow: Flow<PagingData<Any>> = Pager(PagingConfig(20)) {
        (DispatchingCallback(this, 18).invoke() as PagingSource<Int, Any>).also { source = it }
    }.flow

    fun setSearchQuery(query: String) {
        search = query
        load()
    }

    /** Loads the apps for the current [search] again from the first page. */
    fun load() {
        // Before the flow is first collected there is no source and this does nothing; the first
        // source is built for the current search anyway.
        source?.invalidate()
    }

    /** Logs the admin out; true when the server accepted it. */
    suspend fun performLogoutSuspend(): Boolean = try {
        // The result is read from logoutState after logoutJob returns; any exception counts as a
        // failed logout.
        logoutJob(this)
        logoutState.value?.isSuccessful == true
    } catch (e: Exception) {
        false
    }
}
