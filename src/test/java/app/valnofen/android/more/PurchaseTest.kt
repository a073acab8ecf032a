/*
 * Checks how premium purchases gate features. With billing unavailable under Robolectric, gated
 * screens open the paywall, while a purchase recorded on the test server opens them and appears in
 * orders. Each test signs in a fresh user by calling the registration API directly and writing the
 * login into preferences, then acts on fragments found in the support fragment manager. Taps go
 * through tapText, which draws the window first, picks the last matching text and idles briefly
 * after clicking. The settings-linking test replaces one product on the shared server and restores
 * it afterwards.
 */
package app.valnofen.android.more

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.font.ColorUtils2
import app.premium.OrdersStore
import app.ui.IapOrderDetailsFragment
import app.ui.MyOrdersFragment
import app.valnofen.android.R
import app.valnofen.android.ui.activities.HomeActivity
import com.obvomex.baselibrary.model.AMSBottomMenuList
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.ui.BookmarkFragment
import app.ui.PostBlogListFragment
import app.ui.PremiumPurchaseFragment
import app.valnofen.android.AppDriver
import app.valnofen.android.AppRunner
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.ApiInterface
import app.valnofen.android.network.RemoteDataSource
import com.google.gson.Gson
import com.obvomex.baselibrary.bottomsheet.BottomSheetCommonFragment
import com.obvomex.baselibrary.titlebar.AMSTitleBar.RightButtonType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Jobs 28-30: orders, the premium paywall / access gate (billing answers unpaid), restore purchases. */
@RunWith(AppRunner::class)
class PurchaseTest {
    @Test
    fun unpaidBookmarkGateShowsPaywall() {
        val home = AppDriver.startToHome() as FragmentActivity
        signIn(home)
        // The BOOK title-bar button asks for bookmarks, which the new user has not bought, so the
        // paywall fragment must come up instead.
        find<PostBlogListFragment>(home.supportFragmentManager)!!.onRightButtonClick(RightButtonType.BOOK)
        assertTrue(AppDriver.idleUntil(20_000) { find<PremiumPurchaseFragment>(home.supportFragmentManager)?.view != null })
        assertTrue(AppDriver.texts(home.window.decorView).contains("Go premium"))
        tapText(home, "Buy")
        // No Play Store here: billing answers unavailable, so Buy ends in an error popup and nothing unlocks.
        assertTrue(AppDriver.idleUntil(10_000) { find<BottomSheetCommonFragment>(home.supportFragmentManager)?.dialog?.window?.decorView
            ?.let { d -> AppDriver.texts(d).any { it.startsWith("Billing not available") } } == true })
        // The failed buy must not have opened bookmarks behind the error popup.
        assertFalse(find<BookmarkFragment>(home.supportFragmentManager) != null)
    }

    @Test
    fun recordedPurchaseOpensBookmarks() {
        val home = AppDriver.startToHome() as FragmentActivity
        // The email returned by signIn names the buyer for recordPurchase. With that record, the
        // same BOOK tap must open bookmarks directly, and no paywall fragment may exist.
        AppDriver.server.recordPurchase(signIn(home), "prod-bookmarks")
        find<PostBlogListFragment>(home.supportFragmentManager)!!.onRightButtonClick(RightButtonType.BOOK)
        assertTrue(AppDriver.idleUntil(20_000) { find<BookmarkFragment>(home.supportFragmentManager)?.view != null })
        assertFalse(find<PremiumPurchaseFragment>(home.supportFragmentManager) != null)
    }

    @Test
    fun ordersListAndIapOrderDetails() {
        val home = AppDriver.startToHome() as HomeActivity
        AppDriver.server.recordPurchase(signIn(home), "prod-bookmarks")
        // Opens the More menu entry whose item_type is profile by passing its position key, and
        // Orders is then tapped on the screen that opens.
        home.onMoreFragmentClick(AMSBottomMenuList(), home.moreMenuItemsByPosition.entries.first { it.value.item_type == "profile" }.key)
        tapText(home, home.getString(R.string.orders))
        // Texts are read through drawn, so lazily laid-out rows count. The wait is for a text
        // starting with #GPA.TEST-, the prefix expected for the recorded order.
        assertTrue(AppDriver.idleUntil(20_000) { find<MyOrdersFragment>(home.supportFragmentManager)?.view?.let { v -> drawn(v).any { it.startsWith("#GPA.TEST-") } } == true })
        tapText(home, "Bookmarks")
        // Tapping the product row opens the details fragment, which must show both the order id
        // and the product title.
        assertTrue(AppDriver.idleUntil(10_000) { find<IapOrderDetailsFragment>(home.supportFragmentManager)?.view?.let { v -> drawn(v).let { t -> t.any { it.startsWith("#GPA.TEST-") } && "Bookmarks" in t } } == true })
    }

    @Test
    fun restoreWithUnpaidBillingShowsNoPurchaseFoundWithRetryAndKeepsGateClosed() {
        val home = AppDriver.startToHome() as HomeActivity
        signIn(home)
        openSettingsFromSideMenu(home)
        tapText(home, "Restore purchase")
        assertTrue(AppDriver.idleUntil(10_000) { find<BottomSheetCommonFragment>(home.supportFragmentManager)?.dialog?.window?.decorView
            ?.let { d -> AppDriver.texts(d).containsAll(listOf(home.getString(R.string._noPurchaseFoundTitle), home.getString(R.string.retry))) } == true })
        // Retry restores again, which finds nothing again.
        val popup = find<BottomSheetCommonFragment>(home.supportFragmentManager)!!
        // The tap goes to the popup's own dialog window, which is a separate window from the
        // activity's decor view.
        AppDriver.tap(popup.requireDialog().window!!.decorView, home.getString(R.string.retry))
        // A different popup instance must appear, which shows that Retry ran the restore again
        // rather than only dismissing the popup.
        assertTrue(AppDriver.idleUntil(5_000) { find<BottomSheetCommonFragment>(home.supportFragmentManager).let { it != null && it !== popup } })
        // Neither restore saved an order record, so the BOOK tap below must still land on the
        // paywall.
        assertTrue(OrdersStore.loadRecords(home).isEmpty())
        find<PostBlogListFragment>(home.supportFragmentManager)!!.onRightButtonClick(RightButtonType.BOOK)
        assertTrue(AppDriver.idleUntil(20_000) { find<PremiumPurchaseFragment>(home.supportFragmentManager)?.view != null })
    }

    @Test
    fun settingsLinkingGatesOnlyTheEntriesItLists() {
        // In place of the premium-posts linking: a product linked to the settings' appearance entry alone.
        val posts = AppDriver.server.set("iap_products.1", """{"product_id":"prod-appearance","iap_product_id":"valnofen.appearance",
            "module_type":"settings","select_all":false,"included_module_id_array":["appearance"],"title":"Appearance","price":"0.99"}""")
        try {
            val home = AppDriver.startToHome() as HomeActivity
            signIn(home)
            openSettingsFromSideMenu(home)
            // Offline mode is not in the product's included list, so toggling it must take effect
            // without raising the paywall.
            tapText(home, "Offline mode")
            assertTrue(AppDriver.idleUntil(5_000) { ColorUtils2.isOfflineModeChecked(home) })
            assertFalse(find<PremiumPurchaseFragment>(home.supportFragmentManager) != null)
            // Appearance is the one listed entry, so the unpaid user's tap on it must open the
            // paywall.
            tapText(home, "Appearance")
            assertTrue(AppDriver.idleUntil(20_000) { find<PremiumPurchaseFragment>(home.supportFragmentManager)?.view != null })
        } finally {
            AppDriver.server.set("iap_products.1", posts)
        }
    }

    /** Texts under [v] after a draw pass: Compose measures lazy lists while drawing, which Robolectric does not do by itself. */
    private fun drawn(v: View): List<String> {
        // Draws from the root view so that the whole window runs its draw pass, not only v's
        // subtree.
        val root = v.rootView
        // coerceAtLeast(1) keeps createBitmap from getting a zero size when the root has no layout
        // yet; a 0x0 root gets a 1x1 bitmap.
        root.draw(Canvas(Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
        return AppDriver.texts(v)
    }

    /** Taps the last shown text [text] (a TextView or a Compose node with a click action up its tree). */
    private fun tapText(activity: FragmentActivity, text: String) {
        // Flattens a semantics tree depth first, with each node before its children.
        fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::nodes)
        var click: (() -> Unit)? = null
        AppDriver.idleUntil(10_000) {
            drawn(activity.window.decorView)
            val shown = AppDriver.views(activity.window.decorView).filter { it.isShown }
            // A matching TextView is preferred, and the Compose roots are searched only when none
            // is shown. lastOrNull takes the last match, and for a Compose text the nearest node
            // up its parent chain with an OnClick action is clicked, because the text node itself
            // may carry none.
            click = shown.lastOrNull { it is TextView && it.text.toString() == text }?.let { v -> { v.performClick(); Unit } }
                ?: shown.filterIsInstance<ViewRootForTest>().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
                    .lastOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
                    ?.let { n -> generateSequence(n) { it.parent }.firstNotNullOfOrNull { it.config.getOrNull(SemanticsActions.OnClick) } }
                    ?.let { a -> { a.action?.invoke(); Unit } }
            // The wait stops as soon as a target is found. The click runs only after idleUntil
            // returns, and an error is raised if the 10 s passed with nothing found.
            click != null
        }
        (click ?: error("no '$text' to tap")).invoke()
        // A predicate that never holds keeps the app running for the full 500 ms, so the click's
        // follow-up work gets time to run.
        AppDriver.idleUntil(500) { false }
    }

    /** Registers a fresh user through the app's API and stores the login as LoginFragment.onLoginSuccess does. */
    private fun signIn(activity: FragmentActivity): String {
        // nanoTime makes each address new, so purchases recorded for users in earlier tests do not
        // carry over.
        val email = "buyer${System.nanoTime()}@valnofen.test"
        // The client and master-token headers match those of the app's own calls, with the master
        // token taken from what the app already stored.
        val headers = mapOf("Accept" to "application/json", "AmsClientID" to API.AMS_CLIENT_ID,
            "AmsClientSecret" to API.AMS_CLIENT_SECRET, "AmsMasterToken" to APIData.getInstance().getMasterToken(activity))
        val login = runBlocking { RemoteDataSource().buildApi(ApiInterface::class.java)
            .registerUser(headers, mapOf("email_address" to email, "password" to "password123", "first_name" to "Bea")) }
        activity.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit().putBoolean("isLoggedIn", true).apply()
        // login is the registration response, and it is stored as JSON through setLoginData next
        // to the logged-in flag set above.
        APIData.getInstance().setLoginData(activity, Gson().toJson(login))
        return email
    }

    /**
     * Returns the first fragment of type T in the order of AppDriver.fragments, or null; callers
     * treat null as not shown yet.
     */
    private inline fun <reified T : Fragment> find(fm: FragmentManager): T? = AppDriver.fragments(fm).filterIsInstance<T>().firstOrNull()
}
