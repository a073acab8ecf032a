/*
 * Starts MainActivity under different launch intents and network states and follows it into
 * HomeActivity. It checks where notification extras, connectivity and side-menu entries lead.
 * Intents the app starts are read back from Robolectric's shadow of the application, one
 * nextStartedActivity per action, so taps and reads must stay paired in order. Tests that change
 * server settings keep the old values and restore them in finally, because the server is shared
 * with later tests.
 */
package app.valnofen.android.more

import android.content.Intent
import android.view.View
import app.ui.HomeScreenFragment2
import app.ui.NoInternetFragment
import app.ui.SideMenuFragment
import app.valnofen.android.AppDriver
import app.valnofen.android.AppRunner
import app.valnofen.android.MainActivity
import app.valnofen.android.R
import app.valnofen.android.account.AccountUi
import app.valnofen.android.ui.activities.HomeActivity
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Jobs 34-36: push notification click routing, the no-internet screen, contact and share from the side menu; Account reopened through More after another tab. */
@RunWith(AppRunner::class)
class NavigationTest {
    /**
     * A getter, so each use reads the application of the test that is running at that time.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** A push for a post carries every key of the payload; a post has an empty web_view_url. */
    @Test
    fun notificationExtrasOpenThePost() {
        AppDriver.device(online = true)
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)
            .putExtra("item_title", "A weekend in Bergen").putExtra("item_id", "p1").putExtra("item_type", "cms_post")
            .putExtra("slug", "weekend-in-bergen").putExtra("web_view_url", "").putExtra("open_in_external_browser", "false")).setup().get()
        val home = AppDriver.follow(main, HomeActivity::class.java)
        // The wait ends only when a HomeScreenFragment2 has item_id p1 in its arguments and has a
        // view. The id must therefore travel from the launch extras through HomeActivity into that
        // fragment.
        assertTrue(AppDriver.idleUntil(20_000) { AppDriver.find<HomeScreenFragment2>(home)?.let { it.arguments?.getString("item_id") == "p1" && it.view != null } == true })
    }

    @Test
    fun notificationWithExternalUrlOpensBrowser() {
        AppDriver.device(online = true)
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)
            .putExtra("item_title", "Spring sale").putExtra("item_id", "").putExtra("item_type", "web_view")
            .putExtra("web_view_url", "example.test/sale").putExtra("open_in_external_browser", "true")).setup().get()
        AppDriver.follow(main, HomeActivity::class.java)
        shadowOf(app).nextStartedActivity.let { assertEquals(Intent.ACTION_VIEW to "https://example.test/sale", it.action to it.dataString) }
    }

    @Test
    fun offlineStartShowsNoInternetThenRetries() {
        AppDriver.device(online = false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // When the device is offline at start, MainActivity shows NoInternetFragment inside itself
        // instead of moving on.
        assertTrue(AppDriver.idleUntil(20_000) { AppDriver.find<NoInternetFragment>(main)?.view != null })
        AppDriver.device(online = true)
        // The device is put back online before the retry tap, and follow then expects HomeActivity
        // to be the next activity started from MainActivity.
        AppDriver.find<NoInternetFragment>(main)!!.requireView().findViewById<View>(R.id.inner_layout)!!.performClick()
        AppDriver.follow(main, HomeActivity::class.java)
    }

    /** Signed in from Account (through More), then the Posts tab, then More -> Account once more. */
    @Test
    fun accountReopensAfterAnotherTab() {
        val home = AppDriver.startToHome() as HomeActivity
        AccountUi.signUp(home)
        AppDriver.tap(home, "Posts")
        // After the Posts tab, openAccount has to reach Account through More once again, and its
        // view must be on screen.
        assertTrue(AccountUi.openAccount(home).requireView().isShown)
    }

    @Test
    fun sideMenuCallEmailAndShare() {
        val server = AppDriver.server
        // set returns the previous value, which is kept so that finally can restore it.
        val oldMenu = server.set("settings.appearance.side_menu.secondary_menu", """[
            {"status":1,"item_position":1,"item_name":"Call us","item_type":"phone","value":"+4712345678"},
            {"status":1,"item_position":2,"item_name":"Write to us","item_type":"email","value":"hello@valnofen.test"},
            {"status":1,"item_position":3,"item_name":"Share the app","item_type":"share","value":"https://example.test/app"}]""")
        val oldStatus = server.set("settings.appearance.side_menu.secondary_menu_status", "1")
        try {
            val home = AppDriver.startToHome() as HomeActivity
            // Simulates the title bar's menu button against the active fragment; the side menu
            // must appear within 5 seconds.
            home.onLeftButtonClick(AMSTitleBar.LeftButtonType.MENU, home.findActiveFragment()!!)
            assertTrue(AppDriver.idleUntil(5_000) { AppDriver.find<SideMenuFragment>(home)?.view != null })
            val started = shadowOf(app)
            AppDriver.tap(home, "Call us")
            // nextStartedActivity removes the intent it returns from the queue, so each read after
            // a tap sees only that tap's intent.
            started.nextStartedActivity.let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:+4712345678", it.dataString) }
            AppDriver.tap(home, "Write to us")
            started.nextStartedActivity.let { assertEquals(Intent.ACTION_SENDTO, it.action); assertEquals("mailto:hello@valnofen.test", it.dataString) }
            AppDriver.tap(home, "Share the app")
            started.nextStartedActivity.let {
                assertEquals(Intent.ACTION_CHOOSER, it.action)
                // Sharing goes through a chooser, so the shared text sits on the wrapped intent
                // under EXTRA_INTENT and not on the chooser itself.
                assertEquals("https://example.test/app", it.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT))
            }
        } finally {
            server.set("settings.appearance.side_menu.secondary_menu", oldMenu)
            server.set("settings.appearance.side_menu.secondary_menu_status", oldStatus)
        }
    }
}
