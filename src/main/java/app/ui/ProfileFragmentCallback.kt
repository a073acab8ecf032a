/*
 * Handles the results of a ProfileFragment's operations in one function object, choosing the
 * handler by the caseIndex given at construction. Each index expects one payload type: a Resource
 * for 0 to 2, a Boolean? for 3 to 5 and a String for any other index. A payload of the wrong type
 * makes the cast throw a ClassCastException. Every branch updates the fragment's views, view model
 * or stored preferences, and invoke always returns Unit.
 */
package app.ui

import android.view.View
import app.valnofen.android.databinding.FragmentProfileBinding
import app.valnofen.android.network.APIData
import app.valnofen.android.network.Resource
import app.valnofen.android.network.models.userProfile.ProfileData
import app.util.AppUtils
import com.google.gson.Gson

class ProfileFragmentCallback(
    val fragment: ProfileFragment,
    val caseIndex: Int
) : (Any?) -> Any? {

    /**
     * The same instance always takes the same branch, because caseIndex is fixed at construction.
     */
    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            // On success the progress bar is hidden and the session cleared. LoginFragment is then
            // added unless guest_browsing_allowed_bool is exactly 1, so a null setting also leads
            // to login.
            0 -> {
                val it = p1 as app.valnofen.android.network.Resource<Any?>
                when (it) {
                    is app.valnofen.android.network.Resource.Success -> {
                        (fragment.binding).progressBar.visibility = View.GONE
                        (fragment.profileViewModel).clearSession()
                        val guestBrowsing = fragment.settingsResponse?.general1?.login_settings?.guest_browsing_allowed_bool
                        if (guestBrowsing != 1) {
                            fragment.addFragment(LoginFragment())
                        }
                    }
                    is app.valnofen.android.network.Resource.Failure -> {
                        (fragment.binding).progressBar.visibility = View.GONE
                        // Only a 401 failure clears the session and raises sessionExpired. Other
                        // failures just hide the progress bar.
                        if (it.errorCode == 401) {
                            (fragment.profileViewModel).clearSession()
                            (fragment.profileViewModel).sessionExpired.setValue(true)
                        }
                    }
                    else -> {
                        (fragment.binding).progressBar.visibility = View.GONE
                    }
                }
            }
            // Any result hides the progress bar. Only success also clears the session, and this
            // branch never navigates.
            1 -> {
                val resource = p1 as Resource<*>
                when (resource) {
                    is Resource.Success -> {
                        (fragment.binding as FragmentProfileBinding).progressBar.visibility = View.GONE
                        (fragment.profileViewModel).clearSession()
                    }
                    else -> {
                        (fragment.binding as FragmentProfileBinding).progressBar.visibility = View.GONE
                    }
                }
            }
            2 -> {
                val resource = p1 as Resource<*>
                when (resource) {
                    is Resource.Success -> {
                        // The profile is stored as JSON and the view rebound only when the user is
                        // present. A success with a null user changes nothing.
                        if ((resource.value as ProfileData).user != null) {
                            APIData.getInstance().setUserProfileData(fragment.requireContext(), Gson().toJson(resource.value))
                            fragment.bindProfileView()
                        }
                    }
                    is Resource.Failure -> {
                        // On a 401 the view is rebound from whatever is already stored, without
                        // saving anything.
                        if (resource.errorCode == 401) {
                            fragment.bindProfileView()
                        }
                    }
                    else -> { /* noop */ }
                }
            }
            3 -> {
                // The Boolean payload is cast but ignored, and the view is rebound either way.
                p1 as Boolean?
                fragment.bindProfileView()
            }
            4 -> {
                // Same as case 3: the payload is ignored and only the view is rebound.
                p1 as Boolean?
                fragment.bindProfileView()
            }
            5 -> {
                // The login state is read before the three preferences are removed, since
                // afterwards it could not be known. For example, a logged-in user with the guest
                // flag 0 is sent to LoginFragment, while the same user with the flag 1 stays on a
                // rebound profile.
                val bool = p1 as Boolean?
                val wasLoggedIn = AppUtils.isLoggedIn(fragment.requireContext())
                AppUtils.removePreference(fragment.requireContext(), "isLoggedIn")
                AppUtils.removePreference(fragment.requireContext(), "login_data")
                AppUtils.removePreference(fragment.requireContext(), "user_profile_data")
                if (wasLoggedIn) {
                    val guestBrowsing = fragment.settingsResponse?.general1?.login_settings?.guest_browsing_allowed_bool
                    if (guestBrowsing != 1) {
                        fragment.addFragment(LoginFragment())
                    } else {
                        fragment.bindProfileView()
                    }
                } else {
                    fragment.bindProfileView()
                }
            }
            else -> {
                // Any index not listed above must carry a String, which becomes the fragment's
                // selectedValue.
                val it = p1 as String
                fragment.selectedValue = it
            }
        }
        return Unit
    }
}
