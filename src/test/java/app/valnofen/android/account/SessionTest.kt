/*
 * Checks that leaving a session ends it both on the device and on the server, by logout, by
 * account deletion and by an access token the server refuses. Each test signs up through AccountUi
 * and acts on the Account fragment the login returned to. It then waits until that fragment shows
 * the guest text, and finally queries the server directly through a separately built ApiInterface.
 */
package app.valnofen.android.account

import app.repository.ContentRepository
import app.repository.ProfileRepository
import app.repository.VerifyUserRequest
import app.ui.ProfileFragment
import app.valnofen.android.AppDriver
import app.valnofen.android.AppRunner
import app.valnofen.android.R
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.ApiInterface
import app.valnofen.android.network.RemoteDataSource
import app.valnofen.android.network.Resource
import app.valnofen.android.network.models.login.VerifyUserData
import app.valnofen.android.ui.activities.HomeActivity
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Job 24: logout and account deletion from the Account screen, and a session the server no longer accepts. */
@RunWith(AppRunner::class)
class SessionTest {
    private val home = AppDriver.startToHome() as HomeActivity
    /**
     * This client is used only for direct server checks, apart from the app's own screens.
     */
    private val api = RemoteDataSource().buildApi(ApiInterface::class.java)

    @Test
    fun logoutEndsTheServerSession() {
        AccountUi.signUp(home)
        // The token is read before logout so it can be tried against the server afterwards.
        val token = APIData.getInstance().getLoginData(home)!!.access_token
        val account = confirm(home, R.string.logout, R.string.logout)
        assertTrue(AppDriver.idleUntil { home.getString(R.string.guest) in AccountUi.texts(account) })
        assertFalse(AccountUi.loggedIn(home))
        // The old token must now be refused with 401. The call is repeated inside idleUntil
        // because the server side of logout may finish after the screen has already changed.
        assertTrue(AppDriver.idleUntil { (runBlocking { ProfileRepository(api).getCount(token, API.amsMasterToken) } as? Resource.Failure)?.errorCode == 401 })
    }

    @Test
    fun deletedAccountIsGone() {
        val email = AccountUi.signUp(home)
        val account = confirm(home, R.string.delete_account, R.string.delete)
        assertTrue(AppDriver.idleUntil { home.getString(R.string.guest) in AccountUi.texts(account) })
        // VerifyUserRequest is invoked as a function. A status of false for the deleted email
        // shows the server no longer has that user.
        val check = runBlocking { VerifyUserRequest(ContentRepository(api), API.amsMasterToken, email)() }
        assertEquals(false, ((check as Resource.Success).value as VerifyUserData).status)
    }

    @Test
    fun refusedTokenEndsTheSession() {
        AccountUi.signUp(home)
        val login = APIData.getInstance().getLoginData(home)!!
        // The stored login keeps every field except the access token, which is replaced with one
        // the server does not accept.
        APIData.getInstance().setLoginData(home, Gson().toJson(login.copy(access_token = "expired-token")))
        // Leaving Account and opening it again makes it load with the bad token. The refusal must
        // sign the user out and clear the stored login, which the asserts below check.
        home.removeBackFragment(AccountUi.await(home, ProfileFragment::class.java)) // out of Account, then in again
        val account = AccountUi.openAccount(home)
        assertTrue(AppDriver.idleUntil { home.getString(R.string.guest) in AccountUi.texts(account) })
        assertFalse(AccountUi.loggedIn(home))
        assertEquals(null, APIData.getInstance().getLoginData(home))
    }

    /** On Account (where the login returned): [entry] -> confirms with [button] on the sheet; returns the Account screen. */
    private fun confirm(home: HomeActivity, entry: Int, button: Int) = AccountUi.await(home, ProfileFragment::class.java).also {
        // The entry opens a confirmation sheet whose button label can differ from the entry:
        // delete_account is confirmed by delete.
        AccountUi.tap(it.requireView(), home.getString(entry))
        AccountUi.sheetTap(home, home.getString(button))
    }
}
