/*
 * Reacts to observed values for LaunchFragment. A true flag, if the fragment is still attached,
 * clears the loading state and the waiting flag, then runs the launch settings action with the
 * stored settings and launch key. Any other case casts the value to a String and shows it as a
 * toast.
 */
package app.ui

import android.widget.Toast
import app.utils.handleSettingsAction

// Observers of LaunchFragment: case 0 reacts once the settings are ready,
// any other case shows the received message as a toast.
class FeedbackCallback(
    val fragment: LaunchFragment,
    val case: Int
) : (Any?) -> Any {

    override fun invoke(value: Any?): Any {
        when (case) {
            0 -> {
                // A null or false value does nothing; a value that is neither Boolean nor null
                // makes the cast throw.
                if ((value as Boolean?) == true) {
                    if (fragment.isAdded) {
                        fragment.accountViewModel.isLoading.postValue(false)
                        fragment.waitingForSettings = false
                        val settings = fragment.settingsResponse
                        if (settings != null) {
                            val launchKey = fragment.launchKey
                            // Nothing runs unless both the stored settings and the launch key are
                            // set.
                            if (launchKey != null) {
                                fragment.handleSettingsAction(
                                    "app_launch",
                                    settings,
                                    forceShow = true,
                                    onComplete = androidx.room.d(fragment, settings, launchKey, 1)
                                )
                            }
                        }
                    }
                }
            }
            else -> {
                // A value that is not a String throws here.
                val message = value as String
                Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show()
            }
        }
        return Unit
    }
}
