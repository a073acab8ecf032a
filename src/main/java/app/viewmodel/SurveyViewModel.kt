/*
 * Exposes profile request results as LiveData and starts each request in viewModelScope, so
 * pending requests are cancelled when the model is cleared. Each public method only launches a
 * coroutine and returns at once. Callers observe the matching LiveData for the Resource outcome.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.ProfileRepository
import app.valnofen.android.network.Resource
import app.valnofen.android.network.models.login.LogoutData
import app.valnofen.android.network.models.login.OnlyMessage
import app.valnofen.android.network.models.userProfile.ProfileData
import kotlinx.coroutines.launch

class SurveyViewModel(val repository: ProfileRepository) : ViewModel() {
    /**
     * Returns the same repository instance that was given to the constructor.
     */
    val profileRepository: ProfileRepository get() = repository

    /**
     * Set by PageFetchCoroutine when editProfile's request completes.
     */
    val listLiveData = MutableLiveData<Resource<ProfileData>>()

    val detailLiveData = MutableLiveData<Resource<OnlyMessage>>()

    val countLiveData = MutableLiveData<Resource<ProfileData>>()

    val statusLiveData = MutableLiveData<Resource<LogoutData>>()

    val sortedLiveData = MutableLiveData<Resource<ProfileData>>()

    /** Reloads the user's profile into countLiveData. */
    fun fetchStatus(token: String, masterToken: String) {
        viewModelScope.launch { loadIntoLiveData(token, masterToken) }
    }

    /** Sends old_password / new_password; the answer comes on sortedLiveData. */
    fun performChangePassword(body: HashMap<String, String>, accessToken: String, masterToken: String) {
        // The body is copied into a map with nullable key and value types before being passed on.
        viewModelScope.launch { fetchIntoLiveData(accessToken, masterToken, HashMap<String?, String?>(body)) }
    }

    /** Saves first_name / last_name / email_address; the answer comes on listLiveData. */
    fun editProfile(fields: HashMap<String, String>, token: String, masterToken: String) {
        // The arguments arrive in PageFetchCoroutine as path, query and method, in that order.
        viewModelScope.launch { PageFetchCoroutine(this@SurveyViewModel, fields, token, masterToken) }
    }
}
