package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.ContentRepository
import app.repository.ResetForgotPasswordRequest
import app.valnofen.android.network.API
import app.valnofen.android.network.Resource
import app.valnofen.android.network.models.login.LoginData
import app.valnofen.android.network.models.login.LoginInfo
import app.valnofen.android.network.models.login.LoginResponse
import app.valnofen.android.network.models.login.RequestOTPData
import kotlinx.coroutines.launch

/**
 * Each LiveData is typed Any, so observers must cast the Resource each request returns.
 */
class PostDetailViewModel(val repository: ContentRepository) : ViewModel() {
    val searchResults = MutableLiveData<Any>()
    val bookmarks = MutableLiveData<Any>()
    val comments = MutableLiveData<Any>()
    /**
     * No task here assigns likes or reports.
     */
    val likes = MutableLiveData<Any>()
    val reports = MutableLiveData<Any>()
    val relatedPosts = MutableLiveData<Any>()
    val authors = MutableLiveData<Any>()
    val categories = MutableLiveData<Any>()

    /** The profile of the user just logged in; the answer comes on likes. */
    fun getLoginResponse(token: String, masterToken: String) {
        viewModelScope.launch { loadDetailJob(this@PostDetailViewModel, token, masterToken) }
    }

    /** Forgot password: mails a reset code to [email]; the answer comes on reports. */
    fun fetchIntend(email: String, masterToken: String) {
        viewModelScope.launch { loadListJob(this@PostDetailViewModel, masterToken, email) }
    }

    /** Login-flow answers, each as a LoginResponse (see [loginStep]). */
    val loginDetailsResponse = MutableLiveData<Resource<LoginResponse?>>()
    val loginResponse = MutableLiveData<Resource<LoginResponse?>>()
    val forgotPasswordResponse = MutableLiveData<Resource<LoginResponse?>>()
    val requestOtpResponse = MutableLiveData<Resource<LoginResponse?>>()
    val verifyOtpResponse = MutableLiveData<Resource<LoginResponse?>>()

    private fun masterHeaders(masterToken: String) =
        repository.buildMasterHeaders(masterToken).apply { put("AmsClientSecret", API.AMS_CLIENT_SECRET) }

    /**
     * Runs one login-flow call and posts it on [target]: a session (LoginData) is "ok" with the
     * user's id as userId, so it finishes the login; any other answer is "ok" without userId, its
     * message as info text. Failures pass through.
     */
    private fun loginStep(target: MutableLiveData<Resource<LoginResponse?>>, call: suspend () -> Any) {
        viewModelScope.launch {
            target.value = when (val r = repository.safeApiCall(call)) {
                is Resource.Success -> Resource.Success(LoginResponse("ok", (r.value as? LoginData)?.let { it.copy(userId = it.user?.id ?: "") }
                    ?: LoginData(message = (r.value as? RequestOTPData)?.message.orEmpty(), info = LoginInfo(status = "ok", text = (r.value as? RequestOTPData)?.message))))
                is Resource.Failure -> r
            }
        }
    }

    /** Email/password or social login (POST login); the answer comes on loginResponse. */
    fun registerNewUser(params: HashMap<String, Any>, masterToken: String) =
        loginStep(loginResponse) { repository.api.login(masterHeaders(masterToken), params) }

    /** Creates an account (POST register); the answer comes on loginResponse. */
    fun registerExistingUser(email: String, password: String, masterToken: String) =
        loginStep(loginResponse) { repository.api.registerUser(masterHeaders(masterToken), hashMapOf("email_address" to email, "password" to password)) }

    /** Mails a password-reset code to [email]; the answer comes on forgotPasswordResponse. */
    fun forgotPassword(email: String, masterToken: String) =
        loginStep(forgotPasswordResponse) { repository.api.forgotPassword(masterHeaders(masterToken), hashMapOf("email_address" to email)) }

    /** Mails a login code to [email]; the answer comes on requestOtpResponse. */
    fun requestOTP(email: String, masterToken: String) =
        loginStep(requestOtpResponse) { repository.api.requestLoginOTP(masterHeaders(masterToken), hashMapOf("email_address" to email)) }

    /** Logs in with the mailed code; the answer comes on verifyOtpResponse. */
    fun verifyOTP(email: String, otp: String, masterToken: String) =
        loginStep(verifyOtpResponse) { repository.api.verifyLoginOTP(masterHeaders(masterToken), hashMapOf("email_address" to email, "otp" to otp)) }

    /** Sets [newPassword] with the reset token from the mailed code; the answer comes on categories. */
    fun loadRelatedPosts(resetToken: String, newPassword: String, masterToken: String) {
        viewModelScope.launch { categories.value = ResetForgotPasswordRequest(repository, masterToken, resetToken, newPassword)() }
    }

    /** Checks the reset code; the answer comes on authors. */
    fun fetchAuthors(email: String, otp: String, masterToken: String) {
        viewModelScope.launch { LoadAuthorTask(this@PostDetailViewModel, email, otp, masterToken).run() }
    }
}
