/*
 * Drives a full password reset from the app's screens. A freshly registered user logs out, asks
 * for a reset code from the login screen, enters the mailed code and a new password, and then
 * signs in with that password on the same login fragment. The order of taps matters: the code is
 * read only from log lines written after the tap that requests it.
 */
package app.valnofen.android.account

import app.ui.ForgotPasswordFragment
import app.ui.LoginFragment
import app.ui.OtpFragment
import app.ui.ProfileFragment
import app.valnofen.android.AppDriver
import app.valnofen.android.AppRunner
import app.valnofen.android.R
import app.valnofen.android.ui.activities.HomeActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Job 20: Login -> Forgot password -> mailed code -> new password, which then signs in. */
@RunWith(AppRunner::class)
class ForgotPasswordTest {
    private val home = AppDriver.startToHome() as HomeActivity

    @Test
    fun resetPasswordSignsIn() {
        val email = AccountUi.signUp(home)
        val account = AccountUi.await(home, ProfileFragment::class.java)
        // Logout first opens a confirmation bottom sheet, so the second tap with the same label
        // lands on that sheet, not on Account.
        AccountUi.tap(account.requireView(), home.getString(R.string.logout))
        AccountUi.sheetTap(home, home.getString(R.string.logout))
        // The Account fragment found before logout is reused here, so logging out has to leave the
        // user on that same screen.
        AccountUi.tap(account.requireView(), home.getString(R.string.login))
        val login = AccountUi.await(home, LoginFragment::class.java)
        // The email is typed only on the login screen and never on the forgot-password screen, so
        // the reset flow has to take it from here.
        AccountUi.type(login.requireView(), home.getString(R.string.email_id_caps), email)
        AccountUi.tap(login.requireView(), home.getString(R.string.forgot_password))
        val forgot = AccountUi.await(home, ForgotPasswordFragment::class.java)
        // The continue label is upper-cased to match the button as shown. awaitOtp searches only
        // the log written after this tap, so an older reset code for the same email cannot match.
        val code = AccountUi.awaitOtp("reset", email) { AccountUi.tap(forgot.requireView(), home.getString(R.string.forgotContinue).uppercase()) }
        AccountUi.type(forgot.requireView(), "OTP", code)
        // A second tap on the same button submits the code, and the new-password step then shows
        // as an OtpFragment.
        AccountUi.tap(forgot.requireView(), home.getString(R.string.forgotContinue).uppercase())
        val reset = AccountUi.await(home, OtpFragment::class.java)
        AccountUi.type(reset.requireView(), home.getString(R.string.new_password_label), "renewed-pass3")
        AccountUi.type(reset.requireView(), home.getString(R.string.reenter_new_password_label), "renewed-pass3")
        AccountUi.tap(reset.requireView(), home.getString(R.string.continue_text))
        assertTrue("Password reset successful" in AccountUi.sheet(home))
        AccountUi.sheetTap(home, "OK")
        // The close glyph dismisses the forgot screen. The login fragment and its email field from
        // before are still there, so only the password is typed.
        AccountUi.tap(forgot.requireView(), "\u2715") // back on the login screen, with the new password
        AccountUi.type(login.requireView(), home.getString(R.string.password), "renewed-pass3")
        AccountUi.tap(login.requireView(), home.getString(R.string.continue_btn))
        AccountUi.signedIn(home, login)
    }
}
