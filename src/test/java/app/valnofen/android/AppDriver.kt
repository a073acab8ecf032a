package app.valnofen.android

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import stubs.keystore.AndroidKeyStoreStandIn
import stubs.server.BackendServer
import java.io.File
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Robolectric's part of a run, shared by the start command and the tests: the backend stand-in on a free loopback
 * port, the launcher activity from the manifest, the main looper idled while the app's background calls run, and
 * each activity the app starts brought up in turn. Everything on screen comes from the app's own classes.
 */
object AppDriver {
    /**
     * Touching it starts the shared server.
     */
    val server: BackendServer get() = BackendServer.shared()

    /**
     * Runs the main looper's due tasks (at most 500 a pass, since some screens keep reposting) and moves its
     * clock with real time, until [done] holds; false after [timeoutMs].
     */
    fun idleUntil(timeoutMs: Long = 30_000, done: () -> Boolean): Boolean {
        val looper = shadowOf(Looper.getMainLooper())
        // The deadline is wall-clock time, not looper time.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            var tasks = 0
            // Capped at 500 per pass, since a screen that keeps reposting would never let the
            // looper idle.
            while (tasks++ < 500 && !looper.isIdle) looper.runOneTask()
            if (done()) return true
            // Sleeping lets background threads progress. Advancing the clock by the same 25 ms
            // releases delayed tasks.
            Thread.sleep(25)
            ShadowSystemClock.advanceBy(Duration.ofMillis(25))
        }
        // One last check after the deadline.
        return done()
    }

    /** Brings up the activities the app starts until one of type [target] is up, starting from [first]. */
    fun <T : Activity> follow(first: Activity, target: Class<T>, timeoutMs: Long = 60_000): T {
        var current = first
        idleUntil(timeoutMs) {
            // Reading nextStartedActivity consumes it, so each started activity is brought up
            // once.
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (next != null) {
                // The intent must name an explicit component.
                val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                // setup runs create, start and resume.
                current = Robolectric.buildActivity(cls, next).setup().get()
            }
            target.isInstance(current)
        }
        // The failure names the last activity reached.
        check(target.isInstance(current)) { "${target.simpleName} never started; last: ${current.javaClass.simpleName}" }
        return target.cast(current)!!
    }

    /**
     * The emulated device: an ANDROID_ID (Robolectric's settings provider starts without one) and an active Wi-Fi network
     * that does or does not reach the internet (Robolectric's reports no capabilities); the backend stand-in is up.
     */
    fun device(online: Boolean = true) {
        // Referenced only so the server is started.
        server
        val application = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(application.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        val connectivity = application.getSystemService(ConnectivityManager::class.java)!!
        // The capabilities are attached to the network that is active right now.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                // Without INTERNET, NetworkMonitor reports offline.
                if (online) shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
    }

    /**
     * Compose's main-thread dispatcher (AndroidUiDispatcher.Main, which drives every window's recomposer) lives for
     * the whole sandbox, tied to the first test's handler and Choreographer, and stays flagged as having a dispatch
     * scheduled after Robolectric dropped that test's pending messages; so in later tests nothing recomposes.
     * Point it at this test's main looper and Choreographer, clear the flags and dispatch again (before starting).
     */
    fun renewComposeMainDispatcher() {
        // Private fields are set by reflection, so their names must match the Compose library in
        // use.
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        val choreographer = Choreographer.getInstance()
        fun set(owner: Any, name: String, value: Any) =
            owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)
        set(dispatcher, "handler", Handler(Looper.getMainLooper()))
        set(dispatcher, "choreographer", choreographer)
        set(dispatcher.frameClock, "choreographer", choreographer)
        set(dispatcher, "scheduledTrampolineDispatch", false)
        set(dispatcher, "scheduledFrameDispatch", false)
        // An empty dispatch schedules a fresh run on the new handler.
        dispatcher.dispatch(EmptyCoroutineContext, Runnable {})
    }

    /** Launches the app as the launcher does and follows it to its home shell. */
    fun startToHome(): Activity {
        device()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return follow(main, app.valnofen.android.ui.activities.HomeActivity::class.java)
    }

    /** The texts a user sees under [root]: TextViews and Compose text, in drawing order. */
    fun texts(root: View): List<String> {
        val out = mutableListOf<String>()
        fun node(n: SemanticsNode) {
            // The unmerged tree, so each text node is listed separately.
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            n.children.forEach(::node)
        }
        fun walk(v: View) {
            // GONE and INVISIBLE subtrees are skipped.
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
            // Compose lays out (and so composes lazy items) only on a draw, which Robolectric doesn't do.
            if (v is ViewRootForTest) node(v.also { it.measureAndLayoutForTest() }.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** Taps the last shown TextView reading [text] through its nearest parent that listens for clicks, as a user would. */
    fun tap(activity: Activity, text: String) {
        val root = activity.window.decorView
        // Waits up to 10 s for the text, then fails naming it.
        check(idleUntil(10_000) { views(root).any { it is TextView && it.isShown && it.text.toString() == text } }) { "no '$text'" }
        // The last match is the one drawn latest, such as a dialog over the page.
        views(root).last { it is TextView && it.isShown && it.text.toString() == text }
            .let { v -> generateSequence(v) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick() }
        // Always idles the full 500 ms (done is false), so the click's effects run.
        idleUntil(500) { false }
    }

    /** Taps the first shown TextView under [root] reading [text] through its nearest clickable parent. */
    fun tap(root: View, text: String) {
        // No waiting here; throws if the text is not already shown.
        var v: View = views(root).first { it is TextView && it.isShown && it.text.toString() == text }
        // Stops at the top view when nothing is clickable, and clicks that.
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
    }

    /** [v] and every view under it. */
    fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /** The fragments of [fm] and, under each, those of its child fragment manager. */
    fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** The last fragment of type [T] that [activity] holds, at any depth. */
    inline fun <reified T : Fragment> find(activity: Activity): T? =
        fragments((activity as androidx.fragment.app.FragmentActivity).supportFragmentManager).filterIsInstance<T>().lastOrNull()

    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        // Sizes are clamped to 1, since a bitmap cannot be zero-sized before layout.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        // PNG is lossless, so the quality of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/** Robolectric's runner, with the device key store the app's encrypted preferences need (stubs/keystore). */
/** Its backend stand-in is started first, and stubs/ classes are shared with the sandbox, not reloaded in it. */
class AppRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun createClassLoaderConfig(method: FrameworkMethod?): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("stubs.").build()

    companion object {
        init {
            // Runs once when the runner class loads, before any test.
            AndroidKeyStoreStandIn.install()
            BackendServer.shared()
        }
    }
}
