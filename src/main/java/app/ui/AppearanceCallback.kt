/*
 * Handles two kinds of appearance-screen events, chosen by type: 0 passes a title-bar left-button
 * click to the fragment, and any other value saves the picked color mode and restarts the UI.
 */
package app.ui

import android.content.Intent
import app.valnofen.android.ui.activities.EmptyActivity
import app.font.AppLogger
import app.font.ColorUtils
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.utils.AMSColorUtils

class AppearanceCallback(
    private val fragment: AppearanceFragment, private val type: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (type) {
            0 -> {
                val buttonType = p1 as AMSTitleBar.LeftButtonType
                fragment.handleLeftButton(buttonType, fragment)
            }
            else -> {
                val mode = p1 as AMSColorUtils.ColorMode
                AppLogger.log("------------------$mode")
                ColorUtils.saveColorMode(mode, fragment.requireContext())
                // EmptyActivity is launched before finishAffinity closes the current task's
                // activities, so the app reopens under the saved mode.
                fragment.startActivity(Intent(fragment.requireContext(), EmptyActivity::class.java))
                fragment.requireActivity().finishAffinity()
            }
        }
    }
}
