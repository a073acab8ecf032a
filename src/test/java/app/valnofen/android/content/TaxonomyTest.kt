/*
 * Drives the running app through the shared Ui helpers to check that the Pages tab, the Categories
 * tab and a tag list each open what is tapped. Each test starts at home, taps a label, then waits
 * until every wanted text shows, and checks the texts read at that moment. The tag test first
 * changes one home section's display settings on the shared server. It puts the old value back in
 * finally so that later tests see it unchanged.
 */
package app.valnofen.android.content

import app.valnofen.android.AppDriver
import app.valnofen.android.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Jobs 13, 14, 15: the Pages and Categories tabs and the tags list, each opening what is tapped. */
@RunWith(AppRunner::class)
@Config(qualifiers = "w360dp-h3000dp")
class TaxonomyTest {
    @Test
    fun pagesTabListsTopPagesAndOpensOne() {
        val home = Ui.startToHome()
        Ui.tap(home, "Pages")
        val shown = Ui.waitForText(home, "About us", "Contact")
        // shown holds the texts read when both top pages first appeared together, so a child
        // page's title must already be absent at that moment.
        assertFalse("sub-pages sit under their parent", shown.contains("Press"))
        Ui.tap(home, "About us")
        Ui.waitForText(home, "We write about travel and food.")
    }

    @Test
    fun categoriesTabOpensPostsOfTheCategoryAndItsChildren() {
        val home = Ui.startToHome()
        Ui.tap(home, "Categories")
        Ui.waitForText(home, "Travel", "Food")
        Ui.tap(home, "Food")
        val shown = Ui.waitForText(home, "Posts ( 3 )")
        // Filtering to known post titles and keeping the last three ignores any of them shown
        // earlier on screen, so only the tail of the list is compared. Posts of the category's
        // children count too, which makes three.
        assertEquals(listOf("Sourdough for beginners", "Ten-minute pancakes", "The perfect croissant (premium)"),
            shown.filter { it in listOf("A weekend in Bergen", "Sourdough for beginners", "Ten-minute pancakes",
                "Lisbon on a budget", "The perfect croissant (premium)") }.takeLast(3))
    }

    @Test
    fun tagsListOpensPostsOfATag() {
        // The home tags section gets a header with a "see all" arrow, the way to the tags list.
        val old = AppDriver.server.set("home_sections.8.display",
            """{"show_section_header":1,"section_header_text":"All tags","show_navigation_arrow_in_section_header":1}""")
        try {
            val home = Ui.startToHome()
            Ui.waitForText(home, "All tags")
            Ui.tap(home, "All tags")
            Ui.waitForText(home, "winter")
            Ui.tap(home, "winter")
            val shown = Ui.waitForText(home, "Posts ( 2 )")
            assertTrue(shown.contains("Crossing Lapland in January"))
            // dropWhile drops everything before the header, so this post must appear under the
            // tag's list and not merely elsewhere on the screen.
            assertTrue(shown.dropWhile { it != "Posts ( 2 )" }.contains("A weekend in Bergen"))
        } finally {
            AppDriver.server.set("home_sections.8.display", old)
        }
    }
}
