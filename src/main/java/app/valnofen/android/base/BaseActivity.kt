/*
 * Base for the app's activities. It logs each lifecycle step through the Sentry logcat adapter and
 * shares helpers for the demo floating view, signing out to the auth screen, and applying a
 * language with its layout direction. onCreate with a persistent state, onPause, onStop and
 * onActivityResult are final, so subclasses can't replace their logging. onStart, onResume and
 * onDestroy stay open and must call super to keep the logging, and onResume also runs a UiTask.
 */
package app.valnofen.android.base

import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.font.AppLogger
import app.font.ColorUtils2
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.ui.activities.AuthActivity
import app.task.UiTask
import app.util.AppUtils
import com.obvomex.baselibrary.floatingIcon.AMSFloatingView
import com.obvomex.baselibrary.utils.AMSColorUtils
import com.obvomex.baselibrary.utils.AMSLanguageUtils
import com.obvomex.baselibrary.utils.CommonUtils
import io.sentry.android.core.SentryLogcatAdapter
import java.util.Locale

abstract class BaseActivity : AppCompatActivity() {

    /**
     * The view is shown only when an admin token exists, the device is online and API.IS_DEMO is
     * set. Every other case hides it.
     */
    fun updateFloatingView(allAps: AMSFloatingView) {
        if (API.AMSAdminToken.isNotEmpty() && CommonUtils.checkForInternet(this)) {
            if (API.IS_DEMO) allAps.visibility = View.VISIBLE else allAps.visibility = View.GONE
        } else {
            allAps.visibility = View.GONE
        }
    }

    /**
     * When offline, this does nothing: no preferences are cleared and no screen opens. The current
     * activity is not finished, so it stays on the back stack.
     */
    fun openAuthActivity() {
        if (CommonUtils.checkForInternet(this@BaseActivity)) {
            AppUtils.removePreference(this, "multisite")
            AppUtils.removePreference(this, "multisite_selected")
            AppUtils.removePreference(this, "isLoggedIn")
            AppUtils.removePreference(this, "login_data")
            AppUtils.removePreference(this, "user_profile_data")
            AppLogger.multisiteEnabled = false
            val intent = Intent(this, AuthActivity::class.java)
            val bundle = Bundle()
            bundle.putBoolean("FromStartUp", false)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    /**
     * Does nothing unless languages are enabled. A non-empty langCode other than "0" is used;
     * otherwise the saved source code, read with API.DEFAULT_LANG as the key, is used. For
     * example, "" with a saved "fr" applies "fr", while "0" with nothing saved changes nothing.
     */
    fun setAppLanguage(langCode: String, isRtl: Boolean) {
        if (APIData.getInstance().isLanguageEnabled(this)) {
            // Get a saved source langcode from SharedPreference
            val sourceLanguage: String = API.DEFAULT_LANG
            val sourceLanguageCode: String =
                getSharedPreferences("CMS_SHARED_PREFERENCES", MODE_PRIVATE).getString(
                    sourceLanguage,
                    "0"
                ).toString()
            val langCodeToUse =
                if (langCode.isNotEmpty() && langCode != "0") langCode else sourceLanguageCode
            if (langCodeToUse.isNotEmpty() && langCodeToUse != "0") {

                AMSLanguageUtils.downloadExplicitly(langCodeToUse) { reloadData ->
                    return@downloadExplicitly
                }
                val locale: Locale? = Locale(langCodeToUse)
                val resources: Resources = resources
                val configuration: Configuration = resources!!.configuration
                val displayMetrics = resources.displayMetrics
                // Changes the default locale for the whole process, but updates only this
                // activity's resources.
                Locale.setDefault(locale)
                configuration.setLayoutDirection(locale)
                resources.updateConfiguration(configuration, displayMetrics)
                // RTL is applied only if the new locale itself gives a right-to-left direction.
                // For example, "ar" with isRtl true sets RTL, while "en" with isRtl true only
                // clears the two RTL flags. When isRtl is false, the decor is forced to LTR but
                // those flags keep their previous values.
                if (isRtl) {
                    if (configuration.getLayoutDirection() === View.LAYOUT_DIRECTION_RTL) {
                        window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
                        ColorUtils2.setRTL(true)
                        AMSColorUtils.setRTL(true)

                    } else {
                        ColorUtils2.setRTL(false)
                        AMSColorUtils.setRTL(false)
                    }
                } else {
                    window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
                }
            }
        }
    }

    override final fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        SentryLogcatAdapter.e(javaClass.name, "CREATED")
    }

    override fun onStart() {
        super.onStart()
        SentryLogcatAdapter.e(javaClass.name, "STARTED")
    }

    override fun onResume() {
        super.onResume()
        SentryLogcatAdapter.e(javaClass.name, "RESUMED")
        // onResume is called on the main thread, so the task runs at once rather than being
        // posted.
        runOnUiThread(UiTask(this, 25))
    }

    override fun onDestroy() {
        super.onDestroy()
        SentryLogcatAdapter.e(javaClass.name, "DESTROYED")
    }

    override final fun onPause() {
        super.onPause()
        SentryLogcatAdapter.e(javaClass.name, "PAUSED")

    }

    override final fun onStop() {
        super.onStop()
        SentryLogcatAdapter.e(javaClass.name, "STOPPED")

    }


    override final fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        SentryLogcatAdapter.e("Base Activity", "Inside Activity Result home")

        super.onActivityResult(requestCode, resultCode, data)
    }


}
