package app.valnofen.android.account

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.ui.LoginFragment
import app.ui.ProfileFragment
import app.valnofen.android.AppDriver
import app.valnofen.android.R
import app.valnofen.android.ui.activities.HomeActivity
import com.obvomex.baselibrary.bottomsheet.BottomSheetCommonFragment
import com.obvomex.baselibrary.model.AMSBottomMenuList
import java.io.PrintStream

/** What a user does on the account screens: find a screen, tap a text, type into a field by its hint. */
internal object AccountUi {
    /**
     * StringBuffer's methods are synchronized, so appends from whichever thread prints and reads
     * from the test thread don't interleave.
     */
    private val log = StringBuffer()

    init { // the backend stand-in prints the OTPs it "mails" to its log
        val out = System.out
        // This replaces System.out once, on first use of this object. Every line still reaches the
        // old stream, but only println(String) lines starting with "[backend]" are kept.
        System.setOut(object : PrintStream(out, true) {
            override fun println(x: String?) { if (x != null && x.startsWith("[backend]")) log.append(x).append('\n'); super.println(x) }
        })
    }

    /** Runs [action] and returns the [purpose] code the stand-in "mails" to [email] meanwhile. */
    fun awaitOtp(purpose: String, email: String, action: () -> Unit): String {
        // Only text logged from here on is searched, so an earlier code for the same purpose and
        // email is never returned.
        val from = log.length
        action()
        // The email is escaped because its dots would otherwise match any character.
        val code = Regex("\\[backend] $purpose OTP for ${Regex.escape(email)}: (\\d{6})")
        AppDriver.idleUntil { code.find(log, from) != null }
        // Throws if no code appeared within idleUntil's default wait.
        return code.find(log, from)!!.groupValues[1]
    }

    /** Registers a new user through Account -> Login and returns its email, once signed in (back on Account). */
    fun signUp(home: HomeActivity, password: String = "secret-pass1"): String {
        val email = "user${System.nanoTime()}@valnofen.test"
        signedIn(home, login(home, email, password))
        return email
    }

    /** Waits until [login] has closed with the user signed in, in the same home shell. */
    fun signedIn(home: HomeActivity, login: LoginFragment) =
        check(AppDriver.idleUntil(20_000) { !login.isAdded && loggedIn(home) } && !home.isFinishing) { "login not finished in place" }

    /**
     * The last match is taken, so the newest added instance wins. It counts only once its view
     * exists.
     */
    fun <T : Fragment> screen(activity: FragmentActivity, type: Class<T>): T? {
        return AppDriver.fragments(activity.supportFragmentManager).lastOrNull { type.isInstance(it) && it.isAdded && it.view != null }?.let(type::cast)
    }

    fun <T : Fragment> await(activity: FragmentActivity, type: Class<T>): T {
        AppDriver.idleUntil(20_000) { screen(activity, type) != null }
        // idleUntil's result is ignored; this re-check is what fails, with the fragment's name.
        return screen(activity, type) ?: error("${type.simpleName} not shown")
    }

    fun tap(root: View, text: String) {
        AppDriver.idleUntil(10_000) { AppDriver.views(root).any { it is TextView && it.isShown && it.text.toString() == text } }
        // The last shown match is tapped, so when a screen beneath draws the same text, the one on
        // top gets it.
        AppDriver.views(root).last { it is TextView && it.isShown && it.text.toString() == text }.performClick()
        // Gives the click 300 ms of looper time to take effect before the caller goes on.
        AppDriver.idleUntil(300) { false }
    }

    /**
     * Throws if no shown EditText has exactly this hint.
     */
    fun type(root: View, hint: String, text: String) =
        (AppDriver.views(root).last { it is EditText && it.isShown && it.hint?.toString() == hint } as EditText).setText(text)

    fun texts(f: Fragment) = AppDriver.texts(f.requireView())

    /**
     * Reads the login flag the app keeps in its shared preferences.
     */
    fun loggedIn(c: Context) = c.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).getBoolean("isLoggedIn", false)

    /** The texts of the bottom sheet (popup) on top, once one shows. */
    fun sheet(activity: FragmentActivity): List<String> {
        AppDriver.idleUntil(15_000) { screen(activity, BottomSheetCommonFragment::class.java) != null }
        // The sheet draws in its own dialog window, so its texts are not under the activity's
        // decor view.
        return AppDriver.texts(screen(activity, BottomSheetCommonFragment::class.java)!!.requireDialog().window!!.decorView)
    }

    /** Taps [text] on the bottom sheet (popup) on top. */
    fun sheetTap(activity: FragmentActivity, text: String) {
        AppDriver.idleUntil(15_000) { screen(activity, BottomSheetCommonFragment::class.java) != null }
        tap(screen(activity, BottomSheetCommonFragment::class.java)!!.requireDialog().window!!.decorView, text)
    }

    /** Home -> More -> Account: the profile screen. */
    fun openAccount(home: HomeActivity): ProfileFragment {
        AppDriver.idleUntil { home.moreMenuItemsByPosition.isNotEmpty() }
        // The key is the More-menu position of the "profile" entry. first throws if the settings
        // have none.
        home.onMoreFragmentClick(AMSBottomMenuList(), home.moreMenuItemsByPosition.entries.first { it.value.item_type == "profile" }.key)
        return await(home, ProfileFragment::class.java)
    }

    /** Account -> Login -> email, password, Continue. */
    fun login(home: HomeActivity, email: String, password: String): LoginFragment {
        // Account shows a Login entry while signed out.
        tap(openAccount(home).requireView(), home.getString(R.string.login))
        return submit(await(home, LoginFragment::class.java), email, password)
    }

    /** On the login screen: email, password, Continue. */
    fun submit(login: LoginFragment, email: String, password: String): LoginFragment {
        type(login.requireView(), login.getString(R.string.email_id_caps), email)
        type(login.requireView(), login.getString(R.string.password), password)
        tap(login.requireView(), login.getString(R.string.continue_btn))
        return login
    }
}
