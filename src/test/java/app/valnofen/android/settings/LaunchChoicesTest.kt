/*
 * Launches MainActivity against the test backend with chosen settings switched on and checks where
 * the app goes and what it stores in shared preferences. backend records each value it replaces,
 * and undo puts them back after every test together with the logger flag and client credentials
 * that a store switch changes. acceptConsent is shared by the consent tests: it switches the form
 * on, waits for the fragment's view, checks its texts, accepts and follows to HomeActivity.
 */
package app.valnofen.android.settings

import app.font.AppLogger
import app.ui.ConsentFragment
import app.ui.ProfileFragment
import app.ui.SettingsFragment
import app.valnofen.android.AppDriver
import app.valnofen.android.AppRunner
import app.valnofen.android.MainActivity
import app.valnofen.android.R
import app.valnofen.android.account.AccountUi
import app.valnofen.android.base.AppDatabase
import app.valnofen.android.entity.PostsEntity
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.ui.activities.HomeActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Jobs 4, 5: launch routing into the multisite store picker and the consent screen, switched on in the backend's settings. */
@RunWith(AppRunner::class)
class LaunchChoicesTest {
    /**
     * Getters, so each test reads the application Robolectric set up for it.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Where the chosen store, the multisite flag and the consent answer are read back from.
     */
    private val prefs get() = app.getSharedPreferences("CMS_SHARED_PREFERENCES", 0)
    /**
     * Path and former value of each backend change, for undo.
     */
    private val restore = mutableListOf<Pair<String, String>>()
    /**
     * Client id and secret as they stood before the test; undo puts them back.
     */
    private val client = API.AMS_CLIENT_ID to API.AMS_CLIENT_SECRET

    /** Changes a value of the backend's data for this test only. */
    private fun backend(path: String, json: String) { restore += path to AppDriver.server.set(path, json) }

    /**
     * Restores in reverse, so a path changed twice ends at its first value.
     */
    @After fun undo() {
        restore.asReversed().forEach { AppDriver.server.set(it.first, it.second) }
        AppLogger.multisiteEnabled = false
        API.AMS_CLIENT_ID = client.first
        API.AMS_CLIENT_SECRET = client.second
    }

    private fun launch(): MainActivity {
        // The device is prepared before the activity is built; setup takes the activity through
        // its lifecycle to resumed.
        AppDriver.device()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun storePickerOnFirstLaunchSwitchesToChosenStore() {
        // With the picker flag on for the first store, the launch shows the picker instead of
        // going home.
        backend("stores.0.show_on_first_launch", "1")
        val dao = AppDatabase.getInstance(app).getCommonDao()
        // A cached post stored first shows whether switching store empties the local posts table.
        runBlocking { dao.insertPosts(listOf(PostsEntity("cached-before-switch"))) }
        val main = launch()
        val picker = AccountUi.await(main, SettingsFragment::class.java).requireView()
        assertEquals(listOf("Settings", "Valnofen", "Valnofen Kids"), AppDriver.texts(picker))
        // No activity has started yet: the picker waits for a choice.
        assertNull(shadowOf(app).nextStartedActivity)
        AppDriver.tap(picker, "Valnofen Kids")
        val home = AppDriver.follow(main, HomeActivity::class.java)
        // The choice is saved as client_id, the chosen store's settings are loaded, and the cached
        // post is gone.
        assertEquals("valnofen-kids", prefs.getString("client_id", null))
        assertEquals("Valnofen Kids", APIData.getInstance().getSettingsData(home)?.general1?.title)
        assertTrue(runBlocking { dao.getPostDetailsFromPostsTable("cached-before-switch") }.isEmpty())
    }

    @Test
    fun settingsRowWhileSignedInSwitchesStoreThroughFreshStart() {
        val home = AppDriver.startToHome() as HomeActivity
        AccountUi.signUp(home)
        AccountUi.tap(AccountUi.screen(home, ProfileFragment::class.java)!!.requireView(), home.getString(R.string.settings))
        AppDriver.tap(home, home.getString(R.string.central_app))
        AppDriver.tap(home, "Valnofen Kids")
        // Splash runs again in a fresh MainActivity.
        AppDriver.idleUntil { home.isFinishing }
        // The restart intent recorded by the shadow application is given to a new MainActivity,
        // which must reach HomeActivity again.
        val next = AppDriver.follow(Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get(), HomeActivity::class.java)
        assertEquals("valnofen-kids", prefs.getString("client_id", null))
        assertEquals("Valnofen Kids", APIData.getInstance().getSettingsData(next)?.general1?.title)
    }

    @Test
    fun storeFlagWithoutChoiceAppliesParentStoreAndRerunsSplash() {
        backend("stores.0.show_on_first_launch", "1")
        // The store picker shown at a first launch is left without a choice; the next launch applies the parent.
        AccountUi.await(launch(), SettingsFragment::class.java)
        // The second launch, with the flag still on, goes straight home with the parent store
        // stored as selected.
        AppDriver.follow(launch(), HomeActivity::class.java)
        assertTrue(prefs.getBoolean("multisite_selected", false))
        assertEquals("valnofen-main", prefs.getString("client_id", null))
    }

    /** Launches with the consent form switched on and accepts it once it shows its texts. */
    private fun acceptConsent(): MainActivity {
        // Only the status is switched on here; each test adds its own change to the form's data
        // before calling this.
        backend("settings.billing.subscription_add_ons.consent_form_feature.status", "1")
        val main = launch()
        // The consent fragment is looked for only once it has a view, so its texts can be read.
        AppDriver.idleUntil { main.supportFragmentManager.fragments.any { it is ConsentFragment && it.view != null } }
        val consent = main.supportFragmentManager.fragments.filterIsInstance<ConsentFragment>().single().requireView()
        assertTrue(AppDriver.texts(consent).containsAll(listOf("Your privacy", "We store your choices on this device.")))
        AppDriver.tap(consent, "Accept")
        AppDriver.follow(main, HomeActivity::class.java)
        return main
    }

    @Test
    fun acceptedConsentIsSavedAndLeadsHome() {
        // With prompting on launch off, the form still shows, and accepting it stores "1" as
        // consentData.
        backend("settings.billing.subscription_add_ons.consent_form_feature.data.prompt_consent_form_on_app_launch", "0")
        acceptConsent()
        assertEquals("1", prefs.getString("consentData", null))
    }

    @Test
    fun fallbackConsentFormWithoutButtonColourLeadsHome() {
        // Without a heading the fallback form shows (form_title, form_description); the settings give no button colour.
        backend("settings.billing.subscription_add_ons.consent_form_feature.data.consent_form_heading_text", "null")
        // Passes when accepting still leads home; acceptConsent holds all the checks.
        acceptConsent()
    }

    @Test
    fun consentFormWithEmptyColourListLeadsHome() {
        // An empty colour list must not keep the form from showing and being accepted.
        backend("settings.billing.subscription_add_ons.consent_form_feature.data.consent_form_primary_text_colour_object", "{\"app_data\":{\"colors\":[]}}")
        acceptConsent()
    }
}
