package app.functions

import androidx.fragment.app.Fragment
import com.obvomex.baselibrary.bottomsheet.BottomSheetCommonFragment
import com.obvomex.baselibrary.bottomsheet.BottomSheetCommonFragment.Companion.SheetAction

/**
 * Listener of a one-button popup sheet: whichever way the sheet is left (OK, cross, outside,
 * back), onClosed runs exactly once. kind tells which popup set it (11: premium error popup).
 */
class BottomSheetListener(
    private val sheet: BottomSheetCommonFragment,
    private val fragment: Fragment,
    private val onClosed: () -> Unit,
    private val kind: Int
) : SheetAction {
    /**
     * One close can fire several callbacks, such as a button click and then the dismissal it
     * causes; this flag makes onClosed run only for the first.
     */
    private var done = false

    private fun close() {
        if (done) return
        done = true
        // A detached sheet is not dismissed again. State loss is allowed, so a close after the
        // state was saved does not throw.
        if (sheet.isAdded) sheet.dismissAllowingStateLoss()
        onClosed()
    }

    override fun positiveButtonClicked() = close()
    override fun negativeButtonClicked() = close()
    override fun sheetCloseRequested() = close()
    override fun sheetDismissed() = close()
}
