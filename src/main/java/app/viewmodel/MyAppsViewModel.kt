package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ui.MyAppsFragment
import app.valnofen.android.network.API
import app.valnofen.android.network.AdminInterface
import app.valnofen.android.network.models.AllAppsData
import app.valnofen.android.network.models.AllAppsModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * The admin's apps for the "my apps" screen: [items] holds the apps matching [search] (reloaded
 * on every [setSearchQuery]); a 401 goes to the screen's onUnauthorized, other failures to
 * showError. Logout posts the admin logout answer on [logoutState].
 */
class MyAppsViewModel(val adminService: AdminInterface) : ViewModel() {
    val repository: AdminInterface get() = adminService
    var fragment: MyAppsFragment? = null
    val listener: MyAppsFragment? get() = fragment
    var search: String = ""
        private set
    val items = MutableLiveData<List<AllAppsData>>()
    val logoutState = MutableLiveData<Response<ResponseBody>>()

    /** True while a page of apps is loading. */
    val profileState = MutableStateFlow(false)

    private fun headers() = hashMapOf(
        "Authorization" to API.AMSAdminTokenType + " " + API.AMSAdminToken,
        "Content-Type" to "application/json",
        "X-App-Device-Type" to "android"
    )

    fun setSearchQuery(query: String) {
        search = query
        load()
    }

    fun load() {
        viewModelScope.launch {
            profileState.value = true
            try {
                val response = adminService.fetchApps(headers(), AllAppsModel(1, 100, search, API.appProductType))
                val body = response.body()
                when {
                    response.code() == 401 || body?.code == 401 -> fragment?.onUnauthorized()
                    response.isSuccessful && body != null -> items.value = body.data
                    else -> fragment?.showError(response.message())
                }
            } catch (e: Exception) {
                fragment?.showError(e.message ?: "")
            } finally {
                profileState.value = false
            }
        }
    }

    /** Logs the admin out; true when the server accepted it. */
    suspend fun performLogoutSuspend(): Boolean = try {
        logoutJob(this)
        logoutState.value?.isSuccessful == true
    } catch (e: Exception) {
        false
    }

    init { load() }
}
