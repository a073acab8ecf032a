/*
 * Shows premium-flow errors as a function object that takes a title and a message. When a callback
 * is supplied, the error goes only to it. Otherwise a custom bottom-sheet popup is shown on the
 * given fragment, and if that fails a toast is shown instead. closeOnDismiss decides whether the
 * popup offers a cross or an OK button, and whether the whole activity task is finished when the
 * popup cannot be shown.
 */
package app.premium

import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.functions.BottomSheetListener
import app.valnofen.android.R
import com.obvomex.baselibrary.bottomsheet.BottomSheetCommonFragment
import com.obvomex.baselibrary.bottomsheet.BottomSheetModel
import io.sentry.android.core.SentryLogcatAdapter

/** Proxy class for premium error handler creating a popup on error. */
class PopupErrorHandler(
    private val errorCallback: ((String, String) -> Unit)?,
    private val fragment: Fragment,
    private val closeOnDismiss: Boolean,
    private val onDismiss: () -> Unit
) : (String, String) -> Unit {
    override fun invoke(errorTitle: String, errorMessage: String) {
        // A supplied callback fully replaces the popup and the fallback below.
        if (errorCallback != null) {
            errorCallback.invoke(errorTitle, errorMessage)
        } else {
            // This is built before the try block but is only handed to the dialog if showing
            // succeeds.
            val popupListener =
                PremiumDismissHandler(
                    NetworkStatusAction(0, closeOnDismiss, onDismiss),
                    closeOnDismiss,
                    fragment
                )
            try {
                val okText = fragment.getString(R.string.ok)
                val dialog = BottomSheetCommonFragment()
                val bundle = Bundle().apply { putString("bottom_sheet", "custom_popup") }
                dialog.arguments = bundle
                val cfg = BottomSheetModel().apply {
                    dialogTitle = errorTitle
                    dialogDescription = errorMessage
                    // With closeOnDismiss the cross is hidden and only the OK button is offered.
                    // Otherwise the cross is shown and no positive text is set.
                    showCrossButton = !closeOnDismiss
                    // Outside taps cannot dismiss the popup, so it closes only through its
                    // buttons.
                    cancellableOnTouchOutside = false
                    if (closeOnDismiss) {
                        positiveButtonText = okText
                    }
                }
                dialog.setConfig(cfg)
                dialog.show(fragment.requireActivity().supportFragmentManager, dialog.tag)
                // The listener is attached after show and receives popupListener together with the
                // fragment and dialog.
                dialog.setListener(BottomSheetListener(dialog, fragment, popupListener, 11))
            } catch (e: Exception) {
                // Any exception from building or showing the dialog ends up here, and the message
                // still reaches the user as a short toast.
                SentryLogcatAdapter.e("PremiumAccessHelper", "showPremiumErrorPopup failed", e)
                Toast.makeText(fragment.requireContext(), errorMessage, Toast.LENGTH_SHORT)
                    .show()
                if (closeOnDismiss) {
                    // Fallback: if dialog fails to show, the fragment won't see
                    // popup dismiss listener callbacks. Finish immediately.
                    runCatching { fragment.requireActivity().finishAffinity() }
                }
            }
        }
    }
}
