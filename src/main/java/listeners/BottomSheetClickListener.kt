package listeners

import android.os.Process
import com.obvomex.baselibrary.bottomsheet.BottomSheetDualButtonListener

/**
 * Buttons of the rooted-device sheet: the app does not run on a rooted device, so either button
 * ends the app's process.
 */
class BottomSheetClickListener : BottomSheetDualButtonListener {
    /**
     * Killing its own pid ends the process at once. No lifecycle callbacks run.
     */
    override fun onPositiveButtonClick() = Process.killProcess(Process.myPid())

    override fun onNegativeButtonClick() = Process.killProcess(Process.myPid())
}
