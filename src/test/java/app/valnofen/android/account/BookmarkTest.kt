package app.valnofen.android.account

import app.repository.ContentRepository
import app.ui.BookmarkFragment
import app.ui.HomeScreenFragment
import app.ui.LoginFragment
import app.ui.ProfileFragment
import app.valnofen.android.AppDriver
import app.valnofen.android.AppRunner
import app.valnofen.android.R
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.ApiInterface
import app.valnofen.android.network.RemoteDataSource
import app.valnofen.android.network.Resource
import app.valnofen.android.ui.activities.HomeActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Job 18: a signed-in user (who bought the bookmarks module) bookmarks a post from the home tab, finds it under
 * Account -> Bookmark and removes it there; signed out, the bookmark tap asks for a login and is saved after it;
 * changes made offline are sent when the app starts again.
 */
@RunWith(AppRunner::class)
class BookmarkTest {
    private val home = AppDriver.startToHome() as HomeActivity
    private val repo = ContentRepository(RemoteDataSource().buildApi(ApiInterface::class.java))

    @Test
    fun bookmarkIsAddedListedAndRemoved() {
        AppDriver.server.recordPurchase(AccountUi.signUp(home), "prod-bookmarks")
        AccountUi.await(home, HomeScreenFragment::class.java).onHomeScreenPostBookmarkClick(null, "p1", true) // the post card's bookmark icon
        assertTrue(AppDriver.idleUntil { serverBookmarks(home) == "[\"p1\"]" })
        AccountUi.tap(AccountUi.await(home, ProfileFragment::class.java).requireView(), home.getString(R.string.bookmark)) // still on Account
        val list = AccountUi.await(home, BookmarkFragment::class.java)
        assertTrue(AppDriver.idleUntil { "Posts ( 1 )" in AccountUi.texts(list) })
        list.onBookmarkClicked("p1", false) {} // the list item's bookmark icon
        assertTrue(AppDriver.idleUntil { serverBookmarks(home) == "[]" })
    }

    @Test
    fun bookmarksFollowTheChosenSorting() {
        AppDriver.server.recordPurchase(AccountUi.signUp(home), "prod-bookmarks")
        val homeTab = AccountUi.await(home, HomeScreenFragment::class.java)
        homeTab.onHomeScreenPostBookmarkClick(null, "p1", true)
        assertTrue(AppDriver.idleUntil { serverBookmarks(home) == "[\"p1\"]" })
        homeTab.onHomeScreenPostBookmarkClick(null, "p2", true)
        assertTrue(AppDriver.idleUntil { serverBookmarks(home).contains("p2") })
        AccountUi.tap(AccountUi.await(home, ProfileFragment::class.java).requireView(), home.getString(R.string.bookmark))
        val list = AccountUi.await(home, BookmarkFragment::class.java)
        val titles = listOf("A weekend in Bergen", "Sourdough for beginners") // p1 is the newer post
        for ((position, first) in listOf(0 to titles[0], 2 to titles[1])) { // the dialog's Latest, then Oldest
            list.onItemClick(position, "", true)
            assertTrue(AppDriver.idleUntil { AccountUi.texts(list).filter { it in titles } == listOf(first) + (titles - first) })
        }
    }

    @Test
    fun signedOutBookmarkIsSavedAfterLogin() {
        AccountUi.await(home, HomeScreenFragment::class.java).onHomeScreenPostBookmarkClick(null, "p1", true)
        val login = AccountUi.await(home, LoginFragment::class.java)
        assertEquals("p1", login.requireArguments().getString("bookmark_item_id"))
        AccountUi.signedIn(home, AccountUi.submit(login, "demo@valnofen.test", "password123"))
        assertTrue(AppDriver.idleUntil { serverBookmarks(home) == "[\"p1\"]" })
    }

    @Test
    fun offlineChangesAreReplayedAtStart() {
        AppDriver.server.recordPurchase(AccountUi.signUp(home), "prod-bookmarks")
        AccountUi.await(home, HomeScreenFragment::class.java).onHomeScreenPostBookmarkClick(null, "p2", true)
        assertTrue(AppDriver.idleUntil { serverBookmarks(home) == "[\"p2\"]" })
        // offline meanwhile: p1 added, p2 removed, both still pending
        APIData.getInstance().saveBookmarkList(HashMap(mapOf("p1" to true, "p2" to false)), home)
        AppDriver.startToHome() // the app starts again; its splash replays them
        assertTrue(AppDriver.idleUntil { serverBookmarks(home) == "[\"p1\"]" && APIData.getInstance().getBookmarkList(home).isEmpty() })
    }

    /** The signed-in user's bookmarked post ids as the server holds them (GET bookmarks), as JSON. */
    private fun serverBookmarks(home: HomeActivity): String {
        val login = APIData.getInstance().getLoginData(home)!!
        val body = runBlocking { repo.safeApiCall { repo.api.getAllBookmarks(repo.buildHeaders(login.token_type + " " + login.access_token, API.amsMasterToken)).string() } }
        return Regex("\"post_ids\":(\\[[^]]*])").find((body as Resource.Success).value)!!.groupValues[1]
    }
}
