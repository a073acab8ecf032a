package app.valnofen.android.content

import app.valnofen.android.AppDriver
import app.valnofen.android.AppRunner
import app.valnofen.android.ui.activities.GalleryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Jobs 10 and 32: the home tab built from the server's sections, and the gallery a gallery tap opens. */
@RunWith(AppRunner::class)
@Config(qualifiers = "w360dp-h3000dp") // tall enough for the lazy list to lay out every section
class HomeScreenTest {
    @Test
    fun homeTabShowsServerSectionsAcrossBatches() {
        val home = Ui.startToHome()
        // hs-tags and hs-pages come in the second batch of GET home-screen (cursor last_section_id).
        val shown = Ui.waitForText(home, "Welcome to Valnofen", "Latest", "quick", "Our team")
        for (text in listOf("Stories about travel and food.", "Featured", "A weekend in Bergen", "Lisbon on a budget",
            "Sourdough for beginners", "Nordics", "budget", "About us", "Website"))
            assertTrue("$text in $shown", shown.any { it.contains(text) })
        assertFalse("a section with status 0 stays hidden", shown.any { it.contains("Hidden section") })
    }

    @Test
    fun galleryImageTapOpensGalleryAtThatImage() {
        val home = Ui.startToHome()
        Ui.waitForText(home, "Latest")
        Ui.tapDesc(home, "gallery_1")
        val gallery = AppDriver.follow(home, GalleryActivity::class.java, 10_000)
        assertEquals(4, gallery.viewPager.adapter!!.itemCount)
        assertEquals(1, gallery.viewPager.currentItem)
        assertTrue(gallery.imageUrls[1], gallery.imageUrls[1].endsWith("/g2.jpg"))
    }
}
