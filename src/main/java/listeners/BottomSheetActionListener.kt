package listeners

import android.app.Activity
import com.obvomex.baselibrary.bottomsheet.BottomSheetCommonFragment
import com.obvomex.baselibrary.bottomsheet.BottomSheetDualButtonListener

/**
 * Buttons of the home screen's sheets; both buttons close the sheet. Kind 14 is the exit prompt:
 * the positive button closes every task of the app ([target] is the activity). Kind 15 hands the
 * choice to [target], a (Boolean) -> Unit: true for the positive button, false for the other.
 */
class BottomSheetActionListener(
    private val kind: Int,
    private val sheet: BottomSheetCommonFragment,
    private val target: Any,
) : BottomSheetDualButtonListener {

    override fun onPositiveButtonClick() {
        // Dismissed only while attached. Allowing state loss lets it run after the state was
        // saved.
        if (sheet.isAdded) sheet.dismissAllowingStateLoss()
        deliver(true)
    }

    override fun onNegativeButtonClick() {
        if (sheet.isAdded) sheet.dismissAllowingStateLoss()
        deliver(false)
    }

    /**
     * Only the Function1 type is checked by the cast. A wrong parameter type fails when called.
     */
    @Suppress("UNCHECKED_CAST")
    private fun deliver(positive: Boolean) {
        when (kind) {
            // For kind 14 the negative button only closes the sheet.
            14 -> if (positive) (target as Activity).finishAffinity()
            else -> (target as (Boolean) -> Unit)(positive)
        }
    }
}
