package app.listener

import com.obvomex.baselibrary.bottomsheet.BottomSheetCommonFragment

/**
 * Two-outcome listener of the shared confirmation sheet: the positive button confirms; the
 * negative button, the close cross and a swipe-away all count as a dismissal.
 */
interface BottomSheetConfirmListener : BottomSheetCommonFragment.Companion.SheetAction {
    fun onConfirm()
    fun onDismiss()

    /**
     * Implementers supply only onConfirm and onDismiss; the mapping of the four sheet callbacks is
     * fixed here.
     */
    override fun positiveButtonClicked() = onConfirm()
    override fun negativeButtonClicked() = onDismiss()
    /**
     * The close cross counts as a dismissal, not as a confirm.
     */
    override fun sheetCloseRequested() = onDismiss()
    override fun sheetDismissed() = onDismiss()
}
