package app.valnofen.android.content

import app.valnofen.android.AppDriver
import app.valnofen.android.AppRunner
import app.valnofen.android.ui.activities.GalleryActivity
import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import app.ui.HomeScreenFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Jobs 10 and 32: the home tab built from the server's sections, pull to refresh, and the gallery a gallery tap opens. */
@RunWith(AppRunner::class)
@Config(qualifiers = "w360dp-h3000dp") // tall enough for the lazy list to lay out every section
class HomeScreenTest {
    @Test
    fun homeTabShowsServerSectionsAcrossBatches() {
        val home = Ui.startToHome()
        // hs-tags and hs-pages come in the second batch of GET home-screen (cursor last_section_id).
        val shown = Ui.waitForText(home, "Welcome to Valnofen", "Latest", "quick", "Our team")
        // Each expected text need only be part of some shown text.
        for (text in listOf("Stories about travel and food.", "Featured", "A weekend in Bergen", "Lisbon on a budget",
            "Sourdough for beginners", "Nordics", "budget", "About us", "Website"))
            assertTrue("$text in $shown", shown.any { it.contains(text) })
        // Section status 0 means the section is not shown.
        assertFalse("a section with status 0 stays hidden", shown.any { it.contains("Hidden section") })
    }

    @Test
    fun galleryImageTapOpensGalleryAtThatImage() {
        val home = Ui.startToHome()
        Ui.waitForText(home, "Latest")
        // The index is zero-based: gallery_1 is the second of four images, g2.jpg.
        Ui.tapDesc(home, "gallery_1")
        // Waits up to 10 s for the started GalleryActivity.
        val gallery = AppDriver.follow(home, GalleryActivity::class.java, 10_000)
        assertEquals(4, gallery.viewPager.adapter!!.itemCount)
        assertEquals(1, gallery.viewPager.currentItem)
        assertTrue(gallery.imageUrls[1], gallery.imageUrls[1].endsWith("/g2.jpg"))
    }

    /** A finger dragged down the home list, from a third of its height, in small steps, then lifted. */
    private fun pullDown(home: Activity) {
        // Coordinates are taken from the HomeScreenFragment's own view, not the whole window.
        val list = AppDriver.fragments((home as androidx.fragment.app.FragmentActivity).supportFragmentManager).filterIsInstance<HomeScreenFragment>().first().requireView()
        val at = IntArray(2).also { list.getLocationInWindow(it) }
        // The drag starts at the horizontal centre, a third of the way down.
        val x = at[0] + list.width / 2f; val y = at[1] + list.height / 3f
        val down = SystemClock.uptimeMillis()
        // Every event shares the down time; event time is the down time plus t.
        fun send(action: Int, dy: Float, t: Long) = home.window.decorView.dispatchTouchEvent(MotionEvent.obtain(down, down + t, action, x, y + dy, 0))
        send(MotionEvent.ACTION_DOWN, 0f, 0)
        // 40 moves of 15 px, 16 ms apart, make 600 px over 640 ms. The 20 ms idles let the list
        // react between moves.
        for (i in 1..40) { send(MotionEvent.ACTION_MOVE, i * 15f, i * 16L); AppDriver.idleUntil(20) { false } }
        // The finger lifts at the last position, 600 px down, 20 ms after the last move.
        send(MotionEvent.ACTION_UP, 600f, 660)
    }

    @Test
    fun pullToRefreshShowsChangedSections() {
        val home = Ui.startToHome()
        Ui.waitForText(home, "Welcome to Valnofen", "Latest")
        // Changes the heading of the second home section; the finally block restores it.
        val old = AppDriver.server.set("home_sections.1.value.heading.text", "\"Welcome back\"")
        try {
            pullDown(home)
            val shown = Ui.waitForText(home, "Welcome back", "Latest")
            assertFalse(shown.any { it.contains("Welcome to Valnofen") })
        } finally {
            AppDriver.server.set("home_sections.1.value.heading.text", old)
        }
    }
}
