/*
 * Covers signing in from Account -> Login. A new address registers and comes back to Account
 * signed in, while a wrong password and an empty email are refused. The email-code path both signs
 * in and refuses a wrong code. Success is read from the isLoggedIn preference through
 * AccountUi.loggedIn, and failure from the texts of a bottom sheet or of the login fragment.
 */
package app.valnofen.android.account

import app.ui.LoginFragment
import app.ui.ProfileFragment
import app.valnofen.android.AppDriver
import app.valnofen.android.AppRunner
import app.valnofen.android.R
import app.valnofen.android.network.APIData
import app.valnofen.android.ui.activities.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Job 19: login and register from Account -> Login (email check, password, email OTP). */
@RunWith(AppRunner::class)
class LoginTest {
    private val home = AppDriver.startToHome() as HomeActivity

    @Test
    fun newEmailRegistersAndSignsIn() {
        val email = AccountUi.signUp(home)
        val account = AccountUi.await(home, ProfileFragment::class.java) // the login returned to Account
        // Being signed in is checked three ways: the stored preference flag, the profile APIData
        // keeps, and the email drawn on Account.
        assertTrue(AccountUi.loggedIn(account.requireContext()))
        assertEquals(email, APIData.getInstance().getUserProfileData(account.requireContext())?.user?.email_address)
        assertTrue(email in AccountUi.texts(account))
    }

    @Test
    fun wrongPasswordShowsServerMessage() {
        AccountUi.login(home, "demo@valnofen.test", "wrong-password")
        // The server's refusal text shows on a bottom sheet. The stored flag must stay false, so
        // no partial sign-in is kept.
        assertTrue("These credentials do not match our records." in AccountUi.sheet(home))
        assertFalse(AccountUi.loggedIn(home))
    }

    @Test
    fun emptyEmailIsRejectedOnScreen() {
        // The empty email is refused on the screen itself, so the error text appears among the
        // login fragment's own views rather than on a sheet.
        val login = AccountUi.login(home, "", "password123")
        assertTrue(home.getString(R.string.email_error) in AccountUi.texts(login))
    }

    @Test
    fun emailOtpSignsIn() {
        // The identity transform enters the mailed code unchanged, so this path must finish signed
        // in.
        AccountUi.signedIn(home, otpLogin { it })
    }

    @Test
    fun wrongOtpIsRefused() {
        // The entered code always differs from the mailed one: 000000 becomes 111111, and any
        // other code becomes 000000.
        otpLogin { if (it == "000000") "111111" else "000000" }
        assertTrue("Invalid or expired OTP." in AccountUi.sheet(home))
        assertFalse(AccountUi.loggedIn(home))
    }

    /** Account -> Login -> "use a code", email, Continue, then the mailed code (as [entered] turns it), Continue. */
    private fun otpLogin(entered: (String) -> String): LoginFragment {
        AccountUi.tap(AccountUi.openAccount(home).requireView(), home.getString(R.string.login))
        val login = AccountUi.await(home, LoginFragment::class.java)
        // This switches the login screen to the code path, so no password is typed.
        AccountUi.tap(login.requireView(), home.getString(R.string.code_to_use_email))
        AccountUi.type(login.requireView(), home.getString(R.string.email_id_caps), "demo@valnofen.test")
        // The first Continue asks the backend to mail a code. Only log lines written after this
        // tap are searched, so a code from an earlier test cannot match.
        val code = AccountUi.awaitOtp("login", "demo@valnofen.test") { AccountUi.tap(login.requireView(), home.getString(R.string.continue_btn)) }
        AccountUi.type(login.requireView(), "OTP", entered(code))
        AccountUi.tap(login.requireView(), home.getString(R.string.continue_btn))
        return login
    }
}
