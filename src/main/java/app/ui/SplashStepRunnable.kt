/*
 * Runs one splash-screen step when posted, with the step fixed by type. Kind 0 starts the Play
 * update check when settings force an update, kind 1 stores ad settings and looks for active
 * app-open ads, kind 2 adds LaunchFragment, kinds 3 and 4 refresh MainActivity's floating view,
 * and every other kind goes home. Kinds 0 to 4 first check that the fragment is still attached,
 * because the runnable can run after the fragment has left, and then they do nothing.
 */
package app.ui

import android.os.Handler
import android.os.Looper
import app.font.AppLogger
import app.valnofen.android.MainActivity
import app.valnofen.android.network.APIData
import com.google.android.play.core.appupdate.AppUpdateManagerFactory

internal class SplashStepRunnable(
    private val fragment: SplashFragment,
    private val type: Int
) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                if (!fragment.isAdded || fragment.context == null) return

                if (fragment.checkForUpdates) {
                    val apiData = APIData.getInstance()
                    val settingsData = apiData.getSettingsData(fragment.requireContext())

                    // Only a value of exactly 1 starts the update check; missing settings or a
                    // missing flag fall through to proceedAfterDelay.
                    if (settingsData?.general1?.force_app_to_update_latest_version != null) {
                        val forceUpdate = settingsData.general1?.force_app_to_update_latest_version ?: -1
                    if (forceUpdate == 1) {
                        // Check for updates
                        try {
                            val appUpdateManager =
                                AppUpdateManagerFactory.create(fragment.requireContext())
                            val appUpdateInfoTask = appUpdateManager.appUpdateInfo

                            AppLogger.log("Checking for updates")

                            // Success hands the update info to AppUpdateListener kind 0, and
                            // failure goes to UpdateResultListener, which still continues the
                            // splash.
                            val updateAvailabilityListener = AppUpdateListener(
                                appUpdateManager,
                                fragment,
                                0
                            )
                            appUpdateInfoTask.addOnSuccessListener { updateAvailabilityListener(it) }
                            appUpdateInfoTask.addOnFailureListener(UpdateResultListener(fragment))
                            return // Wait for update result
                        } catch (e: Exception) {
                            e.printStackTrace()
                            return
                        }
                    }
                    }
                }
                
                // No update check needed or not required
                fragment.proceedAfterDelay()
            }
            1 -> {
                if (!fragment.isAdded || fragment.context == null) return
                val apiData = APIData.getInstance()
                val settingsData = apiData.getSettingsData(fragment.requireContext())
                // Without stored settings the step ends without calling any continuation.
                if (settingsData == null) return
                
                val appMonetizationDataList = settingsData.appMonetizationData
                // A non-empty list is saved, and an empty or missing list removes the stored ad
                // data; both paths continue with proceedWhenAttached unless an ad qualifies.
                if (appMonetizationDataList != null && appMonetizationDataList.isNotEmpty()) {
                    APIData.getInstance()
                        .setAdvertisementsData(fragment.requireContext(), appMonetizationDataList)
                    val adsData = java.util.ArrayList<app.valnofen.android.network.response.settingsResponse.AppMonetizationData?>()
                    for (appMonetizationData in appMonetizationDataList) {
                        // An ad qualifies only with adStatus active and type app_open. Example:
                        // three entries with one active app_open ad log Ads Size === 1 and call
                        // processLanguageList with kind 0.
                        if (appMonetizationData?.adStatus == "active" && appMonetizationData.type == "app_open") {
                            adsData.add(appMonetizationData)
                        }
                    }
                    AppLogger.log("Ads Size === " + adsData.size)
                    if (adsData.isNotEmpty()) {
                        fragment.processLanguageList(
                            0,
                            adsData,
                            settingsData
                        )
                    } else {
                        fragment.proceedWhenAttached()
                    }
                    
                } else {
                    APIData.getInstance().removeAdvertisementsData(fragment.requireContext())
                    fragment.proceedWhenAttached()
                }
                
            }
            2 -> {
                // Check if fragment is still attached and activity is available
                if (!fragment.isAdded || fragment.activity == null) return
                
                val fragmentManager = fragment.requireActivity().supportFragmentManager
                // Once the state is saved, committing a fragment transaction throws
                // IllegalStateException, so the add waits.
                val isStateSaved = fragmentManager.isStateSaved
                
                if (!isStateSaved) {
                    // Fragment manager is ready, proceed with transaction
                    fragment.addFragment(LaunchFragment())
                } else {
                    // Fragment manager is not ready yet, wait and retry
                    val handler = Handler(Looper.getMainLooper())
                    // There is one retry after 100 ms, made only if the fragment is still added
                    // and the manager is not destroyed; it does not check isStateSaved again.
                    handler.postDelayed({
                        if (fragment.isAdded && !fragmentManager.isDestroyed) {
                            fragment.addFragment(LaunchFragment())
                        }
                    }, 100) // Wait 100ms and retry
                }
            }
            3 -> {
                if (fragment.activity is MainActivity && fragment.isAdded) {
                        (fragment.activity as MainActivity).updateFloatingViewVisibility()
                    }
            }
            4 -> {
                // Check if fragment is still attached and activity is available
                if (!fragment.isAdded || fragment.activity !is MainActivity) return
                
                (fragment.activity as MainActivity).updateFloatingViewVisibility()
                
            }
            5 -> {
                // Kind 5 and every unlisted kind both go home without an attachment check.
                fragment.navigateToHome()
            }
            else -> fragment.navigateToHome()
        }
    }
}
