/*
 * Drives pages reached from Settings and from the home chat entry to check the web view's
 * JavaScript bridges and its connectivity handling. The bridge objects registered on the browser
 * are fetched from its shadow and called the way the page's script would call them. Their effects
 * are read back as started intents and as the shadowed text-to-speech engine.
 * openSettingsFromSideMenu is shared with PurchaseTest. The chat test swaps a customer-support
 * setting on the shared server and restores it afterwards.
 */
package app.valnofen.android.more

import android.content.Intent
import android.net.ConnectivityManager
import android.speech.tts.TextToSpeech
import android.view.View
import app.ui.SideMenuFragment
import app.ui.SimpleWebViewFragment
import app.valnofen.android.AppDriver
import app.valnofen.android.AppRunner
import app.valnofen.android.R
import app.valnofen.android.ui.activities.HomeActivity
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.webview.FormSubmitInterface
import com.obvomex.baselibrary.webview.SpeechSynthesisInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast

/** Jobs 31 and 33: a web view page with its JavaScript bridge, and the floating support chat. */
@RunWith(AppRunner::class)
class WebChatTest {
    @Test
    fun termsPageLoadsAndItsBridgesShareAndSpeak() {
        val home = openSettings()
        AppDriver.tap(home, "Terms and conditions")
        // webViewCus.browser is the WebView the fragment loads into, and its shadow records the
        // last URL it was told to load.
        val web = AppDriver.find<SimpleWebViewFragment>(home)!!.webViewCus.browser
        assertEquals("https://example.test/terms", shadowOf(web).lastLoadedUrl)
        // What the page's script does for navigator.share: window.Android.handleShare(url)
        (shadowOf(web).getJavascriptInterface("Android") as FormSubmitInterface).handleShare("https://example.test/terms")
        // A predicate that never holds lets queued work run for 500 ms, so the share intent has
        // started before it is read.
        AppDriver.idleUntil(500) { false }
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND to "https://example.test/terms", send.action to send.getStringExtra(Intent.EXTRA_TEXT))
        // What the page's script does for speechSynthesis.speak(utterance): window.AndroidSpeech.speak(text)
        val speech = shadowOf(web).getJavascriptInterface("AndroidSpeech") as SpeechSynthesisInterface
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        tts.onInitListener.onInit(TextToSpeech.SUCCESS) // the engine reports ready (Robolectric's never does)
        speech.speak("Terms and conditions")
        assertEquals("Terms and conditions", tts.lastSpokenText)
        home.onBackPressedDispatcher.onBackPressed() // the page closes: its engine goes with it
        // Closing the page must shut the speech engine down, and the wait allows up to 2 s for the
        // fragment's teardown.
        assertTrue(AppDriver.idleUntil(2_000) { tts.isShutdown })
    }

    @Test
    fun termsPageOfflineShowsTimeoutInsteadOfLoading() {
        val home = openSettings()
        val connectivity = home.getSystemService(ConnectivityManager::class.java)!!
        // Empty network capabilities make the active network look unusable, so the page should
        // skip loading altogether.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        AppDriver.tap(home, "Terms and conditions")
        val page = AppDriver.find<SimpleWebViewFragment>(home)!!
        // No URL was ever loaded, and the timeout image is shown in its place.
        assertNull(shadowOf(page.webViewCus.browser).lastLoadedUrl)
        assertTrue(page.requireView().findViewById<View>(R.id.img_timeout)!!.isShown)
    }

    @Test
    fun floatingChatLauncherFromSupportSettings() {
        val server = AppDriver.server
        // The support module is switched on with chat shown on all screens, and the Chat entry
        // tapped below comes from this setting.
        val old = server.set("settings.billing.subscription_add_ons.customer_support_modules", """{"status":1,"data":[{"module":"intercom",
            "module_status":1,"module_data":{"show_chat_on_all_screen":1,"android_app_id":"app-1","android_api_key":"key-1"}}]}""")
        try {
            val home = AppDriver.startToHome()
            AppDriver.tap(home, "Chat")
            // The expected outcome is this toast and not a chat screen.
            assertEquals("Chat is not available", ShadowToast.getTextOfLatestToast())
        } finally {
            server.set("settings.billing.subscription_add_ons.customer_support_modules", old)
        }
    }

    /** Home -> side menu -> Settings. */
    private fun openSettings(): HomeActivity = (AppDriver.startToHome() as HomeActivity).also { openSettingsFromSideMenu(it) }
}

/** Opens Settings from the side menu (WebChatTest and PurchaseTest). */
internal fun openSettingsFromSideMenu(home: HomeActivity) {
    // The menu button is simulated against the active fragment, and the !! fails if there is none.
    home.onLeftButtonClick(AMSTitleBar.LeftButtonType.MENU, home.findActiveFragment()!!)
    // The wait's result is not checked, so a side menu that never appears fails at the !! on the
    // next line.
    AppDriver.idleUntil(5_000) { AppDriver.find<SideMenuFragment>(home)?.view != null }
    AppDriver.find<SideMenuFragment>(home)!!.onSettingButtonClicked()
}
