package app.valnofen.android

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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

/**
 * Robolectric's part of a run, shared by the start command and the tests: the backend stand-in on a free loopback
 * port, the launcher activity from the manifest, the main looper idled while the app's background calls run, and
 * each activity the app starts brought up in turn. Everything on screen comes from the app's own classes.
 */
object AppDriver {
    val server: BackendServer get() = BackendServer.shared()

    /**
     * Runs the main looper's due tasks (at most 500 a pass, since some screens keep reposting) and moves its
     * clock with real time, until [done] holds; false after [timeoutMs].
     */
    fun idleUntil(timeoutMs: Long = 30_000, done: () -> Boolean): Boolean {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            var tasks = 0
            while (tasks++ < 500 && !looper.isIdle) looper.runOneTask()
            if (done()) return true
            Thread.sleep(25)
            ShadowSystemClock.advanceBy(Duration.ofMillis(25))
        }
        return done()
    }

    /** Brings up the activities the app starts until one of type [target] is up, starting from [first]. */
    fun <T : Activity> follow(first: Activity, target: Class<T>, timeoutMs: Long = 60_000): T {
        var current = first
        idleUntil(timeoutMs) {
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (next != null) {
                val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                current = Robolectric.buildActivity(cls, next).setup().get()
            }
            target.isInstance(current)
        }
        check(target.isInstance(current)) { "${target.simpleName} never started; last: ${current.javaClass.simpleName}" }
        return target.cast(current)!!
    }

    /** Launches the app as the launcher does and follows it to its home shell. */
    fun startToHome(): Activity {
        server
        // A device always has an ANDROID_ID; Robolectric's settings provider starts without one.
        val application = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(application.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        // ...and its active network reaches the internet (Robolectric's reports no capabilities).
        val connectivity = application.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return follow(main, app.valnofen.android.ui.activities.HomeActivity::class.java)
    }

    /** The texts a user sees under [root]: TextViews and Compose text, in drawing order. */
    fun texts(root: View): List<String> {
        val out = mutableListOf<String>()
        fun node(n: SemanticsNode) {
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            n.children.forEach(::node)
        }
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
            if (v is ViewRootForTest) node(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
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
            AndroidKeyStoreStandIn.install()
            BackendServer.shared()
        }
    }
}
