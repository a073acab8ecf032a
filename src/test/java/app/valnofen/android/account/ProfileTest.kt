/*
 * Exercises the Account screen of a signed-in user: the shown name, email and logout entry,
 * editing the name, and changing the password with a right and a wrong current password. Every
 * test first signs in or signs up through AccountUi, whose login returns to the same Account
 * fragment. Results are checked through the texts on that fragment or on the bottom sheet a save
 * opens.
 */
package app.valnofen.android.account

import app.ui.ChangePasswordFragment
import app.ui.EditProfileFragment
import app.ui.ProfileFragment
import app.valnofen.android.AppDriver
import app.valnofen.android.AppRunner
import app.valnofen.android.R
import app.valnofen.android.ui.activities.HomeActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Jobs 21-23: the Account screen of a signed-in user, editing the profile, changing the password. */
@RunWith(AppRunner::class)
class ProfileTest {
    private val home = AppDriver.startToHome() as HomeActivity

    @Test
    fun accountShowsSignedInUser() {
        // This relies on a demo account on the backend whose name and email are the ones asserted
        // below.
        AccountUi.signedIn(home, AccountUi.login(home, "demo@valnofen.test", "password123"))
        val account = AccountUi.await(home, ProfileFragment::class.java) // the login returned to Account
        val shown = AccountUi.texts(account)
        // The shown texts are passed as the failure message, so a miss prints what was actually on
        // screen.
        assertTrue(shown.toString(), shown.containsAll(listOf("Dana Demo", "demo@valnofen.test", account.getString(R.string.logout))))
    }

    @Test
    fun editedNameIsSavedAndShown() {
        AccountUi.signUp(home)
        val before = AccountUi.await(home, ProfileFragment::class.java)
        // The pencil glyph is the edit entry on Account.
        AccountUi.tap(before.requireView(), "\u270E")
        val edit = AccountUi.await(home, EditProfileFragment::class.java)
        AccountUi.type(edit.requireView(), home.getString(R.string.first_name), "Ada")
        AccountUi.type(edit.requireView(), home.getString(R.string.last_name), "Lovelace")
        AccountUi.tap(edit.requireView(), home.getString(R.string.save))
        assertTrue("Profile Updated" in AccountUi.sheet(home))
        AccountUi.sheetTap(home, "Okay")
        // Removing the edit fragment directly returns to the Account instance held in before. That
        // same instance must then refresh to the new name, since no new Account screen is awaited.
        home.removeBackFragment(edit) // back on the same Account screen
        assertTrue(AppDriver.idleUntil { "Ada Lovelace" in AccountUi.texts(before) })
    }

    @Test
    fun changedPasswordIsConfirmed() {
        // openChangePassword signs up with secret-pass1, so this current password is correct and
        // the change must succeed.
        val change = openChangePassword("secret-pass1", "better-pass2")
        assertTrue("Account details changed successfully" in AccountUi.sheet(change.requireActivity()))
    }

    @Test
    fun wrongCurrentPasswordIsRefused() {
        // For the new user, any current password other than secret-pass1 is wrong, and the
        // server's refusal text must show.
        val change = openChangePassword("not-my-pass", "better-pass2")
        assertTrue("The current password is incorrect." in AccountUi.sheet(change.requireActivity()))
    }

    /** Signs up with secret-pass1, then Account -> Change password with [current] and [new]. */
    private fun openChangePassword(current: String, new: String): ChangePasswordFragment {
        AccountUi.signUp(home)
        // Change password is tapped on the Account fragment the sign-up returned to.
        AccountUi.tap(AccountUi.await(home, ProfileFragment::class.java).requireView(), home.getString(R.string.change_password))
        val change = AccountUi.await(home, ChangePasswordFragment::class.java)
        AccountUi.type(change.requireView(), home.getString(R.string.current_password), current)
        AccountUi.type(change.requireView(), home.getString(R.string.new_password), new)
        // The new password is typed into both new fields alike, so only the current password
        // decides the outcome.
        AccountUi.type(change.requireView(), home.getString(R.string.reenter_new_password), new)
        AccountUi.tap(change.requireView(), home.getString(R.string.continue_))
        // The fragment is returned right after the tap, before any sheet shows. Callers read the
        // sheet through its activity.
        return change
    }
}
