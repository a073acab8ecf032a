package app.task

import android.app.Activity
import app.font.ColorUtils
import com.obvomex.baselibrary.utils.AMSColorUtils

/**
 * Posted to the UI thread when an activity resumes and when new settings arrive: the base library
 * is set to the stored colour mode, and the mode in use is read again, as the system's night mode
 * may have changed meanwhile. [kind] only tells apart the places that post one.
 */
class UiTask(private val activity: Activity, val kind: Int) : Runnable {
    /**
     * run never reads kind, so every poster gets the same two steps.
     */
    override fun run() {
        // The library gets the stored mode before the mode in use is read again.
        AMSColorUtils.updateColorMode(ColorUtils.getColorMode(activity))
        ColorUtils.currentColorModel(activity)
    }
}
