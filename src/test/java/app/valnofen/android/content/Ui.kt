package app.valnofen.android.content

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.valnofen.android.AppDriver
import org.robolectric.Robolectric

/** What the content tests do on screen: texts of all windows, taps on text, waits for text. */
object Ui {
    /** AppDriver.startToHome, with Compose's main dispatcher renewed so that this class's later tests recompose too. */
    fun startToHome(): Activity {
        AppDriver.renewComposeMainDispatcher()
        return AppDriver.startToHome()
    }

    /**
     * Collects every Compose root under v, depth-first, into the one list passed down the
     * recursion.
     */
    private fun roots(v: View, out: MutableList<ViewRootForTest> = mutableListOf()): List<ViewRootForTest> {
        if (v is ViewRootForTest) out += v
        if (v is ViewGroup) for (i in 0 until v.childCount) roots(v.getChildAt(i), out)
        return out
    }

    /** The app's windows, topmost first: the activity's and those of its dialogs and sheets. */
    @Suppress("UNCHECKED_CAST")
    fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        // Reads WindowManagerGlobal's private list of root views through reflection, since dialogs
        // and sheets have windows outside the activity's decor view.
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(global.getMethod("getInstance").invoke(null))
        // Detached roots are dropped; reversed so the last added, topmost window comes first.
        return (views as List<View>).filter { it.isAttachedToWindow }.reversed()
    }

    /** Texts of all windows; Compose lays out (and so composes lazy items) only on a draw, which Robolectric doesn't do. */
    fun texts(a: Activity): List<String> {
        // With no attached window, the activity's decor view is searched alone.
        val all = windows().ifEmpty { listOf(a.window.decorView) }
        all.forEach { w -> roots(w).forEach { it.measureAndLayoutForTest() } }
        return all.flatMap { AppDriver.texts(it) }
    }

    fun waitFor(a: Activity, timeoutMs: Long = 20_000, done: (List<String>) -> Boolean): List<String> {
        var last = emptyList<String>()
        // last keeps the texts of the final poll and is returned even on timeout, so callers see
        // what was on screen.
        AppDriver.idleUntil(timeoutMs) { last = texts(a); done(last) }
        return last
    }

    /**
     * Each wanted string only needs to be a substring of some text; "Posts ( 3 )" matches a longer
     * text containing it.
     */
    fun waitForText(a: Activity, vararg wanted: String) = waitFor(a) { t -> wanted.all { w -> t.any { it.contains(w) } } }

    /** Taps the first shown TextView or Compose text equal to [text] (through its clickable parent), under [root] if given. */
    fun tap(a: Activity, text: String, root: View? = null) {
        // Called for its layout side effect, so lazy Compose items exist before the search.
        texts(a)
        fun view(v: View): View? {
            if (!v.isShown) return null
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) view(v.getChildAt(i))?.let { return it }
            return null
        }
        fun node(n: SemanticsNode, clickable: SemanticsNode?): SemanticsNode? {
            // c carries the nearest clickable ancestor down, since a text node itself often has no
            // click action.
            val c = if (n.config.getOrNull(SemanticsActions.OnClick) != null) n else clickable
            if (n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true && c != null) return c
            n.children.forEach { ch -> node(ch, c)?.let { return it } }
            return null
        }
        // A given root replaces the window search.
        for (w in root?.let(::listOf) ?: windows().ifEmpty { listOf(a.window.decorView) }) {
            view(w)?.let { v ->
                var p: View? = v
                // Climbs to the nearest ancestor with a click listener; p!! throws if none has
                // one, and check fails if the click isn't handled.
                while (p != null && !p.hasOnClickListeners()) p = p.parent as? View
                check(p!!.performClick()); return
            }
            for (r in roots(w)) {
                // Hidden Compose roots are skipped here, unlike in tapDesc.
                if (!r.view.isShown) continue
                val n = node(r.semanticsOwner.unmergedRootSemanticsNode, null) ?: continue
                n.config[SemanticsActions.OnClick].action!!.invoke(); return
            }
        }
        error("no '$text' to tap in ${texts(a)}")
    }

    /** Taps the shown view or Compose element described as [desc] (an icon or image). */
    fun tapDesc(a: Activity, desc: String) {
        texts(a)
        fun view(v: View): View? { // the last one drawn: the title bar of the top fragment
            if (!v.isShown) return null
            // Children are searched last to first, so the view drawn last wins.
            if (v is ViewGroup) for (i in v.childCount - 1 downTo 0) view(v.getChildAt(i))?.let { return it }
            return v.takeIf { it.contentDescription == desc && it.hasOnClickListeners() }
        }
        fun node(n: SemanticsNode, clickable: SemanticsNode?): SemanticsNode? {
            val c = if (n.config.getOrNull(SemanticsActions.OnClick) != null) n else clickable
            if (n.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(desc) == true && c != null) return c
            n.children.forEach { ch -> node(ch, c)?.let { return it } }
            return null
        }
        // Unlike tap, no fallback to the decor view when no window is attached.
        for (w in windows()) {
            view(w)?.let { check(it.performClick()); return }
            for (r in roots(w)) {
                val n = node(r.semanticsOwner.unmergedRootSemanticsNode, null) ?: continue
                n.config[SemanticsActions.OnClick].action!!.invoke(); return
            }
        }
        error("no '$desc' to tap")
    }
}
