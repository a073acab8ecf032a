package app.valnofen.android.ui.activities

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import app.font.ColorUtils
import app.ui.GettingStartedFragment
import app.ui.MyAppsFragment
import app.valnofen.android.R
import app.valnofen.android.base.BaseActivity
import com.obvomex.baselibrary.floatingIcon.AMSFloatingModel
import com.obvomex.baselibrary.floatingIcon.AMSFloatingView
import com.obvomex.baselibrary.utils.AMSColorUtils

/**
 * Admin / demo host: the list of the account's apps (MyApps) and the screens opened from it. The
 * "all apps" floating icon shows only in demo mode with an admin token and brings the list back.
 * Extra "FromStartUp" is false when opened from inside a running app; without it (startup) getting started shows first.
 */
class AuthActivity : BaseActivity() {
    lateinit var allAps: AMSFloatingView

    /** The screen shown in the container. */
    val fragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The colour mode is set before any view below is created.
        AMSColorUtils.updateColorMode(ColorUtils.getColorMode(this))
        val root = FrameLayout(this)
        root.addView(FragmentContainerView(this).apply { id = R.id.fragmentContainer })
        allAps = AMSFloatingView(this)
        // Sixteen density-independent pixels in pixels, e.g. 48 at density 3.0; the bottom margin
        // is five times that, 240.
        val margin = (16 * resources.displayMetrics.density).toInt()
        root.addView(allAps, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END,
        ).apply { setMargins(margin, margin, margin, margin * 5) })
        setContentView(root)
        allAps.createFloatIcon(
            AMSFloatingModel().apply { viewBackgroundColor = ColorUtils.applyAlpha("#3064F9", "0.8") },
            R.drawable.ams_ic_support,
        )
        // Nothing happens when MyApps is already shown, so its screen and scroll state are kept.
        allAps.setOnIconClick(root, null, this) { clicked ->
            if (clicked && fragment !is MyAppsFragment) showFragment(MyAppsFragment())
        }
        updateFloatingView(allAps)
        // Opened at startup (splash of a demo build), it greets with getting started first.
        if (savedInstanceState == null) {
            // A missing extra counts as startup, so only an explicit false skips getting started.
            showFragment(if (intent.getBooleanExtra("FromStartUp", true)) GettingStartedFragment() else MyAppsFragment())
        }
    }

    /** Replaces the current screen and its back stack with [fragment]. */
    fun showFragment(fragment: Fragment) {
        val fm = supportFragmentManager
        // A commit after the state is saved throws IllegalStateException; the request is dropped
        // instead.
        if (fm.isStateSaved) return
        // A null name with the inclusive flag pops every back-stack entry, so back leaves the
        // activity.
        fm.popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        fm.beginTransaction().replace(R.id.fragmentContainer, fragment).commit()
    }

    /** Opens [fragment] over the current screen; back returns to it. */
    fun addFragment(fragment: Fragment?) {
        val fm = supportFragmentManager
        // A null fragment and a request after the state is saved are both ignored.
        if (fragment == null || fm.isStateSaved) return
        fm.beginTransaction().add(R.id.fragmentContainer, fragment).addToBackStack(null).commit()
    }
}
