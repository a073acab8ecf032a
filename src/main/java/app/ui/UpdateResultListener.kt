/*
 * Reports the outcome of the update flow back to SplashFragment. An activity result other than
 * RESULT_OK finishes the activity, and RESULT_OK continues via proceedAfterDelay. A failed
 * update-info task is printed and also continues the splash.
 */
package app.ui

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.google.android.gms.tasks.OnFailureListener

internal class UpdateResultListener(private val fragment: SplashFragment) : OnFailureListener,
    ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) {
            fragment.requireActivity().finish()
        } else if (result.resultCode == Activity.RESULT_OK) {
            fragment.proceedAfterDelay()
        }
    }

    override fun onFailure(e: java.lang.Exception) {
        e.printStackTrace()
        // Proceed anyway on failure
        fragment.proceedAfterDelay()
    }
}
