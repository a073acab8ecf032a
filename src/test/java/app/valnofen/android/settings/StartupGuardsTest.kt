package app.valnofen.android.settings

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.ui.GettingStartedFragment
import app.ui.MyAppsFragment
import app.ui.SplashFragment
import app.valnofen.android.AppDriver
import app.valnofen.android.AppRunner
import app.valnofen.android.MainActivity
import app.valnofen.android.MainApplication
import app.valnofen.android.R
import app.valnofen.android.ui.activities.AuthActivity
import app.valnofen.android.ui.activities.HomeActivity
import com.obvomex.baselibrary.bottomsheet.BottomSheetCommonFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import app.valnofen.android.network.API
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Jobs 2, 6, 7, 8: the root guard and the forced-update check at start, getting started, the admin deep link into AuthActivity, and My Apps. */
@RunWith(AppRunner::class)
class StartupGuardsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val FORCE_UPDATE = "settings.general.force_app_to_update_latest_version"
    private var forceUpdate: String? = null
    private var demoApps: String? = null

    /** The admin session and the picked app's master token live in the app's process-wide API object. */
    @After fun undo() {
        if (forceUpdate != null) AppDriver.server.set(FORCE_UPDATE, forceUpdate!!)
        if (demoApps != null) AppDriver.server.set("demo_apps", demoApps!!)
        API.AMSAdminToken = ""
        API.amsMasterToken = ""
    }

    private fun deepLink(uri: String): MainActivity {
        AppDriver.device()
        return Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get()
    }

    @Test
    fun rootedDeviceGetsBlockSheetInsteadOfSplash() {
        AppDriver.device()
        // A root manager app installed on the device, one of the things AMSRootChecker looks for.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.topjohnwu.magisk"; applicationInfo = ApplicationInfo().apply { packageName = "com.topjohnwu.magisk" }
        })
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppDriver.idleUntil { main.supportFragmentManager.fragments.any { it is BottomSheetCommonFragment && it.view != null } }
        val sheet = main.supportFragmentManager.fragments.filterIsInstance<BottomSheetCommonFragment>().single()
        val texts = AppDriver.texts(sheet.requireView())
        assertTrue(texts.containsAll(listOf("Rooted device detected", "This app cannot be used on a rooted device.")))
        assertTrue(main.supportFragmentManager.fragments.none { it is SplashFragment })
    }

    @Test
    fun forcedUpdateCheckThatPlayCannotAnswerStillGoesHome() {
        // The real Play app-update library fails here as on a device without the Play Store (error -9).
        forceUpdate = AppDriver.server.set(FORCE_UPDATE, "1")
        AppDriver.startToHome()
    }

    @Test
    fun adminDeepLinkOpensMyAppsAndPickingAnAppRerunsSplash() {
        val main = deepLink("valnofen://open?access_token=admin-demo-token")
        val auth = AppDriver.follow(main, AuthActivity::class.java)
        assertEquals("admin-demo-token", (app as MainApplication).encryptedSharedPrefs.getString("admin_token", ""))
        AppDriver.idleUntil { AppDriver.texts(auth.window.decorView).contains("Garden Journal") }
        val texts = AppDriver.texts(auth.window.decorView)
        assertTrue(texts.containsAll(listOf("Valnofen", "Valnofen Kids", "Garden Journal")))
        // Picking another app stores its credentials (which a demo build's splash loads) and runs splash again.
        AppDriver.tap((auth.fragment as MyAppsFragment).requireView(), "Valnofen Kids")
        val home = AppDriver.follow(auth, HomeActivity::class.java)
        assertEquals("valnofen-kids", home.getSharedPreferences("CMS_SHARED_PREFERENCES", 0).getString("client_id", null))
    }

    @Test
    fun myAppsLoadsTheNextPageAsTheListNearsItsEndAndSearches() {
        demoApps = AppDriver.server.set("demo_apps", (1..105).joinToString(",", "[", "]") {
            """{"id":$it,"app_name":"App $it","client_id":"app-$it","client_secret":"secret-$it","website_technology":4}""" })
        val auth = AppDriver.follow(deepLink("valnofen://open?access_token=admin-demo-token"), AuthActivity::class.java)
        val list = AppDriver.views(auth.window.decorView).filterIsInstance<RecyclerView>().single()
        // Pages of 20: each scroll to the end of the list loads the next one, up to the last app.
        assertTrue(AppDriver.idleUntil { list.scrollToPosition(list.adapter!!.itemCount - 1); "App 105" in AppDriver.texts(list) })
        AppDriver.views(auth.window.decorView).filterIsInstance<EditText>().single().apply { setText("App 104") }
            .onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(AppDriver.idleUntil { AppDriver.texts(list) == listOf("App 104", "WordPress") })
    }

    @Test
    fun deepLinkWithoutTokenStartsNormally() {
        val main = deepLink("valnofen://open?item=1")
        AppDriver.follow(main, HomeActivity::class.java)
        assertEquals("", (app as MainApplication).encryptedSharedPrefs.getString("admin_token", ""))
    }

    @Test
    fun authOpenedAtStartupGreetsWithGettingStartedThenMyAppsWhoseSkipGoesHome() {
        AppDriver.device()
        // As a demo build's splash opens it: no "FromStartUp" extra.
        val auth = Robolectric.buildActivity(AuthActivity::class.java, Intent(app, AuthActivity::class.java)).setup().get()
        assertTrue(auth.fragment is GettingStartedFragment)
        auth.fragment!!.requireView().findViewById<View>(R.id.btn_continue)!!.performClick()
        AppDriver.idleUntil { auth.fragment is MyAppsFragment }
        assertTrue(auth.fragment is MyAppsFragment)
        // Skip: splash, told so (a demo build's splash sends a user without an admin token back to My Apps), opens home.
        AppDriver.tap(auth.fragment!!.requireView(), "Skip")
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertTrue(AppDriver.find<SplashFragment>(main)!!.requireArguments().getBoolean("FromSkip"))
        AppDriver.follow(main, HomeActivity::class.java)
    }
}
