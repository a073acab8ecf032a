/*
 * Handles results delivered either as a plain callback or as a LiveData Observer, with actionId
 * choosing how the untyped value is read. Ids 1, 2 and 5 show the value as a toast. The fallback
 * branch starts language model downloads, and their results come back into new handlers with ids 1
 * and 2. Each branch casts result to the type it expects, so a value of another type throws.
 */
package app.ui.callbacks

import android.content.Intent
import android.widget.Toast
import app.font.ColorUtils2
import app.font.SessionStore
import app.valnofen.android.R
import app.valnofen.android.network.APIData
import app.valnofen.android.ui.activities.HomeActivity
import app.ui.LoginFragment
import com.obvomex.baselibrary.utils.AMSLanguageUtils
import androidx.lifecycle.Observer

class HomeResultHandler(
    private val activity: HomeActivity,
    private val actionId: Int
) : (Any?) -> Unit, Observer<Any?> {
    override fun onChanged(value: Any?) = invoke(value)

    override fun invoke(result: Any?) {
        when (actionId) {
            0 -> {
                val granted = result as Boolean
                if (granted) {
                    // A granted result opens the permission-editor activity named in the intent,
                    // passing this app's package name.
                    val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
                    intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
                    intent.putExtra("extra_pkgname", activity.packageName)
                    activity.startActivity(intent)
                }
            }
            1 -> {
                Toast.makeText(activity, result as String, Toast.LENGTH_SHORT).show()
            }
            2 -> {
                Toast.makeText(activity, result as String, Toast.LENGTH_SHORT).show()
            }
            3 -> {
                // Only an explicit true clears sessionExpired and posts the deferred task. False
                // or null does nothing, and a null viewFragment skips the post.
                val complete = result as Boolean?
                if (complete == true) {
                    activity.settingsViewModel.sessionExpired.postValue(false)
                    activity.viewFragment?.post(HomeDeferredTask(activity, 0, 1))
                }
            }
            4 -> {
                // A null id throws here. The lock makes the check and update of lastSessionId one
                // step, so the same id twice in a row (5 then 5) runs login preparation once,
                // while 5 then 7 runs it again.
                val userId = (result as Long?)!!
                synchronized(SessionStore) {
                    val last = SessionStore.lastSessionId
                    if (last == null || last != userId) {
                        SessionStore.lastSessionId = userId
                    } else {
                        return
                    }
                }
                activity.settingsViewModel.prepareLogin()
                val settingsData = APIData.getInstance().getSettingsData(activity)
                val guestAllowedFlag = settingsData?.general1?.login_settings?.guest_browsing_allowed_bool
                // Only a guest flag of exactly 1 skips the login fragment; null or 0 adds it.
                if (guestAllowedFlag == null || guestAllowedFlag != 1) {
                    activity.addSubFragment(LoginFragment())
                }
            }
            5 -> {
                Toast.makeText(activity, result as String, Toast.LENGTH_SHORT).show()
            }
            else -> {
                val refreshApp = result as Boolean?
                if (ColorUtils2.isEnabled(activity) && refreshApp != null) {
                    val floating = activity.allAps
                    activity.updateFloatingView(floating)
                    if (refreshApp) {
                        // A pending language check suppresses the auth-language download once. The
                        // flag is cleared below whichever way the branch goes, even when the outer
                        // check fails.
                        if (!ColorUtils2.pendingLanguageCheck) {
                            AMSLanguageUtils.downloadLanguageStaticModel(
                                activity.getString(R.string.auth_language_code),
                                HomeResultHandler(activity, 1)
                            )
                        }
                    } else {
                        AMSLanguageUtils.downloadLanguageStaticModel(
                            activity.getString(R.string.app_language_code),
                            HomeResultHandler(activity, 2)
                        )
                    }
                }
                ColorUtils2.pendingLanguageCheck = false
            }
        }
    }
}
