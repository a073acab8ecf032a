/*
 * Used by ProfileSheetListener as the step that runs after its view-model action, built with mode
 * 0 or 1 and the sheet's callback.
 */
package app.ui

import app.util.AppUtils

// Removes the stored session preferences, then runs the callback
class LoginCheckCallback(private val callback: () -> Unit, private val fragment: ProfileFragment, private val mode: Int) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                // requireContext throws IllegalStateException when the fragment is detached, which
                // stops the remaining removals and the callback never runs.
                val context = fragment.requireContext()
                AppUtils.removePreference(context, "isLoggedIn")

                val context2 = fragment.requireContext()
                AppUtils.removePreference(context2, "login_data")

                val context3 = fragment.requireContext()
                AppUtils.removePreference(context3, "user_profile_data")

                // The callback runs only after all three keys have been removed.
                callback.invoke()
            }
            else -> {
                val context4 = fragment.requireContext()
                AppUtils.removePreference(context4, "isLoggedIn")

                val context5 = fragment.requireContext()
                AppUtils.removePreference(context5, "login_data")

                val context6 = fragment.requireContext()
                AppUtils.removePreference(context6, "user_profile_data")

                callback.invoke()
            }
        }
    }
}
