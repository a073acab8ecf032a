package app.valnofen.android

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** Jobs 1, 3, 9: the launcher runs splash and launch routing into HomeActivity, whose bottom menu comes from the settings. */
@RunWith(AppRunner::class)
class StartTest {
    @Test
    fun launcherReachesHomeWithSettingsBottomMenu() {
        val home = AppDriver.startToHome()
        assertEquals(listOf("Home", "Posts", "Categories", "Pages", "More"), AppDriver.texts(home.findViewById<android.view.View>(R.id.bottomBar)!!))
    }

    /** A start whose init answer has the init_updated_at of the stored settings goes on with them; a newer one fetches them. */
    @Test
    fun secondStartReusesSettingsUntilInitTimestampChanges() {
        fun menu() = AppDriver.texts(AppDriver.startToHome().findViewById<android.view.View>(R.id.bottomBar)!!)
        val item = "settings.appearance.bottom_menu.bottom_menu_items.1.item_name"
        // The first start stores the settings that the later starts compare init_updated_at
        // against.
        menu()
        // set returns the previous JSON value, which the finally block puts back.
        val name = AppDriver.server.set(item, "\"Articles\"")
        var stamp: String? = null
        try {
            // The stamp is unchanged, so the stored name "Posts" is kept although the server now
            // says "Articles".
            assertEquals("Posts", menu()[1])
            stamp = AppDriver.server.set("settings.init_updated_at", "\"2025-02-01T10:00:00Z\"")
            assertEquals("Articles", menu()[1])
        } finally {
            AppDriver.server.set(item, name)
            // The stamp is restored only if it was changed before an assertion failed.
            stamp?.let { AppDriver.server.set("settings.init_updated_at", it) }
        }
    }
}
