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
        assertEquals(listOf("Home", "Posts", "Categories", "Pages"), AppDriver.texts(home.findViewById<android.view.View>(R.id.bottomBar)!!))
    }
}
