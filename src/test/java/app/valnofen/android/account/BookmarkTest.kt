package app.valnofen.android.account

import app.repository.ContentRepository
import app.ui.BookmarkFragment
import app.ui.HomeScreenFragment
import app.ui.LoginFragment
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
 * Account -> Bookmark and removes it there; signed out, the bookmark tap asks for a login first.
 */
@RunWith(AppRunner::class)
class BookmarkTest {
    private val start = AppDriver.startToHome() as HomeActivity
    private val repo = ContentRepository(RemoteDataSource().buildApi(ApiInterface::class.java))

    @Test
    fun bookmarkIsAddedListedAndRemoved() {
        val (home, email) = AccountUi.signUp(start)
        AppDriver.server.recordPurchase(email, "prod-bookmarks")
        AccountUi.await(home, HomeScreenFragment::class.java).onHomeScreenPostBookmarkClick(null, "p1", true) // the post card's bookmark icon
        assertTrue(AppDriver.idleUntil { serverBookmarks(home) == "[\"p1\"]" })
        AccountUi.tap(AccountUi.openAccount(home).requireView(), home.getString(R.string.bookmark))
        val list = AccountUi.await(home, BookmarkFragment::class.java)
        assertTrue(AppDriver.idleUntil { "Posts ( 1 )" in AccountUi.texts(list) })
        list.onBookmarkClicked("p1", false) {} // the list item's bookmark icon
        assertTrue(AppDriver.idleUntil { serverBookmarks(home) == "[]" })
    }

    @Test
    fun signedOutBookmarkAsksForLogin() {
        AccountUi.await(start, HomeScreenFragment::class.java).onHomeScreenPostBookmarkClick(null, "p1", true)
        val login = AccountUi.await(start, LoginFragment::class.java)
        assertEquals("p1", login.requireArguments().getString("bookmark_item_id"))
    }

    /** The signed-in user's bookmarked post ids as the server holds them (GET bookmarks), as JSON. */
    private fun serverBookmarks(home: HomeActivity): String {
        val login = APIData.getInstance().getLoginData(home)!!
        val body = runBlocking { repo.safeApiCall { repo.api.getAllBookmarks(repo.buildHeaders(login.token_type + " " + login.access_token, API.amsMasterToken)).string() } }
        return Regex("\"post_ids\":(\\[[^]]*])").find((body as Resource.Success).value)!!.groupValues[1]
    }
}
