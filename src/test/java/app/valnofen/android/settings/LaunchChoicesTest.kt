package app.valnofen.android.settings

import app.font.AppLogger
import app.ui.ConsentFragment
import app.ui.SettingsFragment
import app.valnofen.android.AppDriver
import app.valnofen.android.AppRunner
import app.valnofen.android.MainActivity
import app.valnofen.android.network.API
import app.valnofen.android.ui.activities.HomeActivity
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
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("CMS_SHARED_PREFERENCES", 0)
    private val restore = mutableListOf<Pair<String, String>>()

    /** Changes a value of the backend's data for this test only. */
    private fun backend(path: String, json: String) { restore += path to AppDriver.server.set(path, json) }

    @After fun undo() {
        restore.asReversed().forEach { AppDriver.server.set(it.first, it.second) }
        AppLogger.multisiteEnabled = false
    }

    private fun launch(): MainActivity {
        AppDriver.device()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun parentStoreShownOnFirstLaunchOpensStorePicker() {
        backend("stores.0.show_on_first_launch", "1")
        val main = launch()
        AppDriver.idleUntil { main.supportFragmentManager.fragments.any { it is SettingsFragment && it.view != null } }
        val picker = main.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
        assertTrue(picker.requireArguments().getBoolean(API.FROM_START))
        assertTrue(AppDriver.texts(picker.requireView()).contains("Central app"))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun storeFlagWithoutChoiceAppliesParentStoreAndRerunsSplash() {
        backend("stores.0.show_on_first_launch", "1")
        // A store picker was shown before, but no store has been chosen yet.
        prefs.edit().putBoolean("multisite", true).apply()
        AppDriver.follow(launch(), HomeActivity::class.java)
        assertTrue(prefs.getBoolean("multisite_selected", false))
        assertEquals("valnofen-main", prefs.getString("client_id", null))
    }

    @Test
    fun acceptedConsentIsSavedAndLeadsHome() {
        backend("settings.billing.subscription_add_ons.consent_form_feature.status", "1")
        backend("settings.billing.subscription_add_ons.consent_form_feature.data.prompt_consent_form_on_app_launch", "0")
        val main = launch()
        AppDriver.idleUntil { main.supportFragmentManager.fragments.any { it is ConsentFragment && it.view != null } }
        val consent = main.supportFragmentManager.fragments.filterIsInstance<ConsentFragment>().single().requireView()
        assertTrue(AppDriver.texts(consent).containsAll(listOf("Your privacy", "We store your choices on this device.")))
        AppDriver.tap(consent, "Accept")
        AppDriver.follow(main, HomeActivity::class.java)
        assertEquals("1", prefs.getString("consentData", null))
    }
}
