/*
 * Takes an AccessResult, for example from EntitlementCheckCallback, and posts a
 * PremiumAccessDispatcher to the main thread. The dispatcher is built from that result plus the
 * stored feature, settings and UI references. Because the work is posted, it runs later on the
 * main looper even when invoked there, and the caller returns before any screen is added.
 */
package app.premium

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.valnofen.android.network.response.settingsResponse.SettingsResponse
import kotlin.jvm.internal.Ref

class ResultPostHandler(private val onAllowed: () -> Unit,
    private val context: Context,
    private val featureId: String,
    private val settings: SettingsResponse,
    private val extraData: Any?,
    private val exitOnCancel: Boolean,
    private val fragmentHolder: Ref.ObjectRef<Any?>,
    private val onDismiss: (() -> Unit)?,
    private val fragment: Fragment,
    private val showMessage: PopupErrorHandler,
    private val purchaseResultHolder: Ref.ObjectRef<Any?>,
    private val activity: FragmentActivity
) : (AccessResult) -> Unit {
    override fun invoke(result: AccessResult) {
        val handler = Handler(Looper.getMainLooper())
        // A new dispatcher is built for each result, so the same handler can be invoked more than
        // once.
        val task = PremiumAccessDispatcher(
            result, onAllowed, context, featureId, settings, extraData, exitOnCancel, fragmentHolder, onDismiss, fragment, showMessage, purchaseResultHolder, activity
        )
        handler.post(task)
    }
}
