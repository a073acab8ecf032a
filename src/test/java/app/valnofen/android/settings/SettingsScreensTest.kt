package app.valnofen.android.settings

import android.net.ConnectivityManager
import android.view.View
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import android.widget.GridLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.font.ColorUtils2
import app.ui.AppearanceFragment
import app.ui.LanguageFragment
import app.ui.SettingsFragment
import com.obvomex.baselibrary.bottombar.AMSMoreFragment
import app.valnofen.android.AppDriver
import app.valnofen.android.AppRunner
import app.valnofen.android.MainActivity
import app.font.ColorUtils
import com.obvomex.baselibrary.utils.AMSColorUtils
import org.robolectric.shadows.ShadowChoreographer
import app.valnofen.android.ui.activities.EmptyActivity
import app.valnofen.android.ui.activities.HomeActivity
import com.obvomex.baselibrary.bottomsheet.BottomSheetCommonFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import com.obvomex.baselibrary.utils.AMSLanguageUtils
import com.obvomex.baselibrary.database.LanguageDatabase
import com.obvomex.baselibrary.database.OriginalTextEntity
import com.obvomex.baselibrary.database.TranslationEntity
import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.nl.translate.TranslateRemoteModel
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.junit.runner.RunWith

/** Jobs 25, 26, 27: the settings screen from the bottom bar's more page, and the language and appearance screens it opens. */
@RunWith(AppRunner::class)
class SettingsScreensTest {
    /** Language and colour mode are process-wide in the app; put them back for the tests that follow. */
    @After fun undo() {
        AMSLanguageUtils.setDownloadedLanguage("en")
        AMSColorUtils.updateColorMode(AMSColorUtils.ColorMode.LIGHT)
    }

    private inline fun <reified T : Fragment> shown(a: HomeActivity): T? = AppDriver.fragments(a.supportFragmentManager).filterIsInstance<T>().lastOrNull { it.view != null }


    /** Taps the view showing [text] (or its nearest clickable parent), as a user would. */
    private fun tap(root: View, text: String) {
        var v: View = AppDriver.views(root).first { it is TextView && it.isShown && it.text.toString().startsWith(text) }
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
    }

    /** The "more" tab of the bottom bar, then its Settings entry. */
    private fun openSettings(home: HomeActivity): SettingsFragment {
        home.bottomBar.findViewById<View>(4)!!.performClick()
        AppDriver.idleUntil { shown<AMSMoreFragment>(home) != null }
        // The more page's tiles (icons only with these settings), in the order of the bar's more items.
        val grid = AppDriver.views(shown<AMSMoreFragment>(home)!!.requireView()).filterIsInstance<GridLayout>().first()
        grid.getChildAt(home.bottomBar.moreItems.indexOfFirst { it.textValue == "Settings" }).performClick()
        AppDriver.idleUntil { shown<SettingsFragment>(home) != null }
        return shown<SettingsFragment>(home)!!
    }

    @Test
    fun settingsShowsItsEntriesAndSavesOfflineMode() {
        val home = AppDriver.startToHome() as HomeActivity
        val settings = openSettings(home)
        assertEquals(listOf("Settings", "Central app", "Offline mode", "Appearance", "Language  English", "Restore purchase",
            "Terms and conditions", "Version 1.0.0"), AppDriver.texts(settings.requireView()))
        tap(settings.requireView(), "Offline mode")
        AppDriver.idleUntil { ColorUtils2.isOfflineModeChecked(home) }
        assertTrue(ColorUtils2.isOfflineModeChecked(home))
    }

    @Test
    fun appearanceDarkIsSavedAndAppRestarts() {
        val home = AppDriver.startToHome() as HomeActivity
        tap(openSettings(home).requireView(), "Appearance")
        AppDriver.idleUntil { shown<AppearanceFragment>(home) != null }
        // EmptyActivity's spinner animates for ever; frames then come only as the clock moves.
        ShadowChoreographer.setPaused(true)
        tap(shown<AppearanceFragment>(home)!!.requireView(), "Dark")
        assertTrue(home.isFinishing)
        val empty = AppDriver.follow(home, EmptyActivity::class.java)
        AppDriver.follow(empty, HomeActivity::class.java)
        assertEquals(AMSColorUtils.ColorMode.DARK, ColorUtils.getColorMode(home))
        assertTrue(AMSColorUtils.isDarkMode())
    }

    /** Opens Language from settings and taps German in its list. */
    private fun pickGerman(home: HomeActivity, offline: Boolean = false) {
        tap(openSettings(home).requireView(), "Language")
        AppDriver.idleUntil { shown<LanguageFragment>(home) != null }
        if (offline) {
            val cm = home.getSystemService(ConnectivityManager::class.java)!!
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        }
        val list = AppDriver.views(shown<LanguageFragment>(home)!!.requireView()).filterIsInstance<ListView>().first()
        val pos = (0 until list.adapter.count).first { list.adapter.getItem(it).toString().contains("German") }
        list.performItemClick(null, pos, pos.toLong())
    }

    @Test
    fun languageChoiceIsConfirmedAndSaved() {
        val home = AppDriver.startToHome() as HomeActivity
        pickGerman(home)
        AppDriver.idleUntil { shown<BottomSheetCommonFragment>(home) != null }
        val sheet = shown<BottomSheetCommonFragment>(home)!!
        tap(sheet.requireView(), "Confirm")
        // Once the model is down the app restarts from its launcher.
        var restart: android.content.Intent? = null
        AppDriver.idleUntil { restart = restart ?: shadowOf(home.application).nextStartedActivity; restart != null }
        assertEquals(MainActivity::class.java.name, restart!!.component!!.className)
        assertEquals("de", home.getSharedPreferences("CMS_SHARED_PREFERENCES", 0).getString("lang", null))
    }

    @Test
    fun languageChoiceOfflineChangesNothing() {
        val home = AppDriver.startToHome() as HomeActivity
        pickGerman(home, offline = true)
        AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(home.getString(app.valnofen.android.R.string.check_internet_connection), ShadowToast.getTextOfLatestToast())
        assertEquals(null, shown<BottomSheetCommonFragment>(home))
        assertEquals(null, home.getSharedPreferences("CMS_SHARED_PREFERENCES", 0).getString("lang", null))
    }

    @Test
    @Config(qualifiers = "w360dp-h3000dp") // tall enough for the home list to lay out its "Featured" header
    fun germanHomeShowsTranslationStoredInRoomAndCachesNewOnes() {
        // German as the language screen leaves it: the choice saved and its model downloaded.
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("CMS_SHARED_PREFERENCES", 0).edit().putString("lang", "de").commit()
        RemoteModelManager.getInstance().download(TranslateRemoteModel.Builder("de").build(), DownloadConditions.Builder().build())
        val dao = LanguageDatabase.getDatabase(app).getTranslationDao()
        runBlocking {
            val id = dao.insertOriginalText(OriginalTextEntity(originalText = "Welcome to Valnofen", languageCode = "en"))!!
            dao.insertTranslation(TranslationEntity(originalTextId = id, translatedText = "Willkommen bei Valnofen", targetLang = "de"))
        }
        AppDriver.renewComposeMainDispatcher()
        val home = AppDriver.startToHome()
        // The stand-in translator would give the English text back: the German one can only come from Room.
        assertTrue(AppDriver.idleUntil { AppDriver.texts(home.window.decorView).contains("Willkommen bei Valnofen") })
        assertTrue(AppDriver.idleUntil { runBlocking { dao.getTranslation("Featured", "en", "de") } != null })
    }
}
