/*
 * Tests the Posts tab against the server's seeded posts. It covers the listed order and its
 * reversal by sort, a post without an image, filtering by category, a post's detail and its
 * author's posts, search from the title bar and from recent searches, an empty search, and an
 * offline list. Order checks go through titles(), which keeps only texts exactly equal to a known
 * title, so headers, counts and other labels never affect them. Tests that change server data
 * restore the old value in a finally block.
 */
package app.valnofen.android.content

import app.valnofen.android.AppDriver
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import app.valnofen.android.AppRunner
import android.net.ConnectivityManager
import app.ui.HomeScreenFragment
import app.ui.HomeScreenFragment2
import app.ui.PostSearchFragment
import app.valnofen.android.account.AccountUi
import app.valnofen.android.network.APIData
import app.valnofen.android.ui.activities.HomeActivity
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Jobs 11, 12, 16, 17, 35: the Posts tab (offline, from Room), a post's detail, search from its title bar, sort and filter. */
@RunWith(AppRunner::class)
@Config(qualifiers = "w360dp-h3000dp")
class PostsTest {
    /**
     * These are all published post titles, newest first; the last one is also the oldest.
     */
    private val newestFirst = listOf("A weekend in Bergen", "Sourdough for beginners", "Lisbon on a budget",
        "Ten-minute pancakes", "Crossing Lapland in January", "The perfect croissant (premium)")

    /**
     * Matching is exact, so a text that merely contains a title, such as a longer excerpt, is
     * dropped while screen order is kept.
     */
    private fun titles(shown: List<String>) = shown.filter { it in newestFirst }

    private fun openPosts(): android.app.Activity {
        val home = Ui.startToHome()
        Ui.tap(home, "Posts")
        // Six is the number of titles in newestFirst, and the croissant post is the last of them,
        // the final entry expected in the list.
        Ui.waitForText(home, "Posts ( 6 )", "The perfect croissant")
        return home
    }

    @Test
    fun postsTabListsPublishedPostsNewestFirstAndSortsOldestFirst() {
        val home = openPosts()
        val shown = Ui.texts(home)
        assertEquals(newestFirst, titles(shown))
        assertFalse("drafts are not listed", shown.any { it.contains("Oslo museums") })
        assertFalse("nothing is bookmarked while logged out", shown.contains("\u2605"))
        Ui.tap(home, "Sort")
        Ui.waitForText(home, "Oldest")
        Ui.tap(home, "Oldest")
        // In oldest-first order, the last of newestFirst heads the list, which marks that the
        // re-sorted list is drawn.
        val sorted = Ui.waitFor(home) { titles(it).firstOrNull() == newestFirst.last() }
        assertEquals(newestFirst.reversed(), titles(sorted))
    }

    @Test
    fun postWithoutFeaturedImageIsListedWithTheOthers() {
        // set returns the previous JSON value, which finally writes back so later tests see the
        // image again.
        val image = AppDriver.server.set("posts.0.image", "null")
        try {
            // With one post's image set to null, the list must still hold all six titles in the
            // usual order.
            assertEquals(newestFirst, titles(Ui.texts(openPosts())))
        } finally {
            AppDriver.server.set("posts.0.image", image)
        }
    }

    @Test
    fun filterByCategoryListsItsPosts() {
        val home = openPosts()
        Ui.tap(home, "Filter")
        Ui.waitForText(home, "Apply")
        // Categories opens a picker inside the filter. Food is chosen there, and back closes the
        // picker, which shows once Baking is gone.
        Ui.tap(home, "Categories")
        Ui.waitForText(home, "Baking")
        Ui.tap(home, "Food")
        Ui.tapDesc(home, "back")
        Ui.waitFor(home) { "Baking" !in it }
        Ui.tap(home, "Apply")
        val shown = Ui.waitForText(home, "Posts ( 3 )")
        // Exactly these three posts are in Food, listed newest first.
        assertEquals(listOf("Sourdough for beginners", "Ten-minute pancakes", "The perfect croissant (premium)"), titles(shown))
    }

    @Test
    fun tappingAPostOpensItsDetailAndItsAuthorsPosts() {
        val home = openPosts()
        Ui.tap(home, "A weekend in Bergen")
        Ui.waitForText(home, "Bergen is wet and wonderful")
        // Reading texts only from the detail fragment's view keeps the list's titles out of these
        // checks.
        val detail = AppDriver.find<HomeScreenFragment2>(home)!!.requireView() // the list stays drawn beneath
        val shown = AppDriver.texts(detail)
        assertTrue(shown.any { it.contains("Then take the Floibanen up the mountain.") })
        assertTrue(shown.containsAll(listOf("Mara Lind", "12 Jan 2025")))
        Ui.tap(home, "Mara Lind", detail)
        // A new author list opens above the old one. Skipping texts before its Posts ( 3 ) header
        // leaves only that list's titles, newest first.
        val byAuthor = Ui.waitForText(home, "Posts ( 3 )")
        assertEquals(listOf("A weekend in Bergen", "Lisbon on a budget", "Crossing Lapland in January"),
            titles(byAuthor.dropWhile { it != "Posts ( 3 )" }))
    }

    /**
     * Taps the search icon, then walks the whole window depth-first for the first shown EditText,
     * since the field is not inside a known fragment. The IME search action then submits the term
     * the way the keyboard's search key would.
     */
    private fun search(home: android.app.Activity, term: String) {
        Ui.tapDesc(home, "search")
        fun field(v: View): EditText? {
            if (v is EditText && v.isShown) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) field(v.getChildAt(i))?.let { return it }
            return null
        }
        lateinit var edit: EditText
        // The field exists only after the tap, so the lookup repeats until it finds one and keeps
        // it in edit.
        Ui.waitFor(home) { field(home.window.decorView)?.also { edit = it } != null }
        edit.setText(term)
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun searchFromTitleBarAndFromHistoryListsMatchingPosts() {
        val home = openPosts()
        search(home, "Lisbon")
        val shown = Ui.waitForText(home, "Posts ( 1 )", "Lisbon on a budget")
        assertEquals(listOf("Lisbon on a budget"), titles(shown.dropWhile { it != "Posts ( 1 )" }))
        // The first search screen is kept so the next wait can tell a new one apart by identity.
        val first = AppDriver.find<PostSearchFragment>(home)
        Ui.tapDesc(home, "search") // a new search screen, which lists the recent search
        // This waits for a different PostSearchFragment whose view lists Lisbon as a recent
        // search.
        AppDriver.idleUntil { AppDriver.find<PostSearchFragment>(home).let { it !== first && it?.view?.let { v -> "Lisbon" in AppDriver.texts(v) } == true } }
        Ui.tap(home, "Lisbon", AppDriver.find<PostSearchFragment>(home)!!.requireView())
        // Both result lists stay on screen, so a second Posts ( 1 ) header marks that the search
        // from history has finished.
        val again = Ui.waitFor(home) { t -> t.count { it == "Posts ( 1 )" } == 2 }
        // Skipping past the first header to the second leaves only the second result list's
        // titles.
        assertEquals(listOf("Lisbon on a budget"), titles(again.dropWhile { it != "Posts ( 1 )" }.drop(1).dropWhile { it != "Posts ( 1 )" }))
    }

    @Test
    fun emptySearchListsAllPosts() {
        val home = openPosts()
        // A term of only spaces is treated as empty, so its result repeats the Posts ( 6 ) header
        // of the tab beneath and lists all six posts.
        search(home, "   ")
        val shown = Ui.waitFor(home) { t -> t.count { it == "Posts ( 6 )" } == 2 }
        assertEquals(newestFirst, titles(shown.dropWhile { it != "Posts ( 6 )" }.drop(1).dropWhile { it != "Posts ( 6 )" }))
    }

    /**
     * Offline mode (on: the portal allows it and the app started online) caches each listed page in Room; with the
     * device offline the list is built from that cache, and holds the user's bookmarked posts (PostsLoader.loadOffline).
     */
    @Test
    fun offlineListShowsBookmarkedPostsFromRoomCache() {
        val home = Ui.startToHome() as HomeActivity
        AppDriver.server.recordPurchase(AccountUi.signUp(home), "prod-bookmarks")
        AccountUi.await(home, HomeScreenFragment::class.java).onHomeScreenPostBookmarkClick(null, "p1", true)
        // The bookmark must be stored locally before going offline, because the offline list keeps
        // only bookmarked posts.
        AppDriver.idleUntil { APIData.getInstance().getBookmarkData(home) == listOf("p1") }
        Ui.tap(home, "Posts")
        Ui.waitForText(home, "Posts ( 6 )", "The perfect croissant")
        // With no active default network, the next list load takes the offline path.
        shadowOf(home.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false) // no network at all
        Ui.tap(home, "Sort")
        Ui.waitForText(home, "Oldest")
        Ui.tap(home, "Oldest")
        // Choosing a sort reloads the list. Offline, it holds only the bookmarked p1, so one title
        // remains.
        val shown = Ui.waitForText(home, "Posts ( 1 )")
        assertEquals(listOf("A weekend in Bergen"), titles(shown))
    }
}
