package app.ui.base

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenListener

/**
 * Back-press callback a screen registers with its activity's dispatcher. [onBack] returns whether it
 * consumed the press; without it, BaseFragment owners run handleBack and home screens their header
 * back action. An unconsumed press goes on to the next callback or the activity's default. [kind]
 * only tells apart the screens that register one.
 */
class BackPressCallback(
    private val owner: Any,
    val kind: Int = 0,
    private val onBack: (() -> Boolean)? = null
) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        // When onBack is given, its answer decides alone, and the owner type is checked only
        // without it.
        val handled = onBack?.invoke() ?: when (owner) {
            is BaseFragment<*, *, *> -> { owner.handleBack(); true }
            is AMSHomeScreenListener -> { owner.onHomeHeaderBackClick(); true }
            else -> false
        }
        if (handled) return
        val activity = (owner as? Fragment)?.activity ?: owner as? ComponentActivity ?: return
        // The callback is disabled around the re-dispatch so the dispatcher skips it and passes
        // the press on. Otherwise the callback would call itself again.
        isEnabled = false
        activity.onBackPressedDispatcher.onBackPressed()
        isEnabled = true
    }
}
