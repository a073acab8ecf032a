package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.font.SessionStore
import app.repository.ContentRepository
import app.repository.RequestLoginOtpRequest
import app.valnofen.android.network.API
import app.valnofen.android.network.ApiInterface
import app.valnofen.android.network.RemoteDataSource
import app.valnofen.android.network.Resource
import app.valnofen.android.network.models.login.LoginData
import app.valnofen.android.network.models.login.LogoutData
import app.valnofen.android.network.models.login.OnlyMessage
import app.valnofen.android.network.models.login.RequestOTPData
import kotlinx.coroutines.launch

/** Outcome of a login started from a screen of the activity. */
class LoginResult(val success: Boolean)

/**
 * Activity-scoped account state: the login flow started from a screen (its dismiss action, its
 * result), and the session calls of the profile screen (logout, delete account).
 */
class AccountViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The API client is built on the first request, not when the view model is created.
     */
    private val repository by lazy { ContentRepository(RemoteDataSource().buildApi(ApiInterface::class.java)) }

    /** Run once when the open login screen is closed without logging in; cleared on success. */
    var cancelCallback: (() -> Unit)? = null
    /**
     * Both names are delegated to cancelCallback: there is only one slot, and setting any of the
     * three replaces the others.
     */
    var loginDismissAction: (() -> Unit)? by this::cancelCallback
    var pendingAction: (() -> Unit)? by this::cancelCallback

    /** False once a screen of the activity opened the login: the login screen then returns there. */
    val returnToHomeOnClose = MutableLiveData(true)

    val loginSuccess = MutableLiveData<Boolean>()
    /**
     * Each published boolean becomes a LoginResult; map only updates while loginState has an
     * observer.
     */
    val loginState: LiveData<LoginResult> = loginSuccess.map { LoginResult(it) }
    val loginResult: LiveData<LoginResult> get() = loginState

    /** Failed login-side requests (the OTP request). */
    val errorEvent = MutableLiveData<Resource.Failure>()
    val errorState: LiveData<Resource.Failure> get() = errorEvent

    // Replaced on each new login flow, so a new login screen never gets the last flow's result.
    var ioLogin = MutableLiveData<Resource<RequestOTPData>>()
        /**
         * Only prepareLogin replaces these. A screen observing the old instance gets nothing from
         * the new flow and must read the property again.
         */
        private set
    var ioLoginCallback = MutableLiveData<Resource<LoginData>>()
        private set

    val sessionExpired = MutableLiveData<Boolean>()
    @JvmField val reloadRequested = MutableLiveData<Boolean>()
    val profileUpdated = MutableLiveData<Boolean>()
    val state: LiveData<Boolean> get() = sessionExpired
    val accountLiveData: LiveData<Boolean> get() = profileUpdated
    val logoutLiveData = MutableLiveData<Resource<LogoutData>>()
    val deleteAccountLiveData = MutableLiveData<Resource<OnlyMessage>>()

    /** Called right before a screen of the activity opens the login screen. */
    fun prepareLogin() {
        cancelCallback = null
        returnToHomeOnClose.value = false
        ioLogin = MutableLiveData()
        ioLoginCallback = MutableLiveData()
    }

    /** Asks for a login code by email; the answer comes on [ioLogin], a failure also on [errorEvent]. */
    fun initiateRequestOtp(email: String) {
        viewModelScope.launch {
            // The request uses the master token only; no user login exists yet.
            val result = RequestLoginOtpRequest(repository, API.amsMasterToken, email)()
            // A failure goes to errorEvent first, so both observers see it.
            if (result is Resource.Failure) errorEvent.value = result
            ioLogin.value = result
        }
    }

    fun logout(access_token: String, token_type: String, master_token: String) {
        viewModelScope.launch {
            // For example, "Bearer" and "abc" give "Bearer abc"; an empty type gives "abc" with no
            // leading space.
            val headers = repository.buildHeaders("$token_type $access_token".trim(), master_token)
            logoutLiveData.value = repository.safeApiCall { repository.api.logoutUser(headers) }
        }
    }

    fun deleteAccount(access_token: String, token_type: String, master_token: String) {
        viewModelScope.launch {
            val headers = repository.buildHeaders("$token_type $access_token".trim(), master_token)
            deleteAccountLiveData.value = repository.safeApiCall { repository.api.deleteAccount(headers) }
        }
    }

    /** Forgets the stored login and profile; the home screen reacts to the session end. */
    fun clearSession() {
        // Observers of loginState get LoginResult(false) before the stored login is removed.
        loginSuccess.value = false
        SessionStore.logout(getApplication())
    }
}
