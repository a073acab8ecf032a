/*
 * Handles purchase updates by granting access only when a completed purchase contains the expected
 * product. The expected ID is the user's chosen product if it is non-blank. Otherwise it is the
 * test product in test mode, or else the product mapped from the module settings. A match posts
 * proceedWithAccess to the main looper. A mismatch or a cancellation calls
 * notifyPurchaseInProgress instead.
 */
package app.premium

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.repository.BaseRepository
import app.valnofen.android.interfaces.PurchaseCallback
import app.valnofen.android.network.response.settingsResponse.SettingsResponse
import com.android.billingclient.api.Purchase
import com.obvomex.baselibrary.utils.CommonUtils
import io.sentry.android.core.SentryLogcatAdapter
import kotlin.jvm.internal.Ref

class PurchaseResultHandler(
    val moduleData: Any?,
    val purchaseRef: Ref.ObjectRef<*>,
    val context: Context,
    val moduleType: String,
    val settings: SettingsResponse,
    val onSuccessRef: Ref.ObjectRef<*>,
    val fragment: Fragment?,
    val activity: FragmentActivity?,
    val onFailure: () -> Unit
) : PurchaseCallback {
    override fun onPurchasesUpdated(result: Purchase) {
        // State 1 is Purchase.PurchaseState.PURCHASED. Purchases in any other state, such as
        // pending, are ignored without any callback.
        if (result.purchaseState == 1) {
            // A blank selection counts as none: " " trims to "", becomes null, and the configured
            // ID is used instead.
            val selectedProductId = (purchaseRef.element as String?)?.trim().takeUnless { it.isNullOrEmpty() }
            val configuredProductId = if (PremiumAccessHelper.isTestModeEnabled(context)) {
                PremiumAccessHelper.getTestProductId(context)
            } else {
                BaseRepository.mapProductId(moduleType, settings, moduleData)?.trim()?.takeIf { it.isNotEmpty() }
            }
            val targetProductId = selectedProductId ?: configuredProductId

            // Each purchased product ID is trimmed and compared ignoring case, so a target of
            // "pro_a" matches " PRO_A ". A null target always goes to the mismatch branch.
            if (targetProductId != null && result.products.any { purchase ->
                    purchase.trim().equals(targetProductId, ignoreCase = true)
                }) {
                Log.d("PremiumAccessHelper", "Purchase successful for module type: $moduleType")
                CommonUtils.showLogs("[IAP Feature] Purchase successful for module type: $moduleType")
                Handler(Looper.getMainLooper()).post {
                    PremiumAccessHelper.proceedWithAccess(onSuccessRef, fragment, activity, onFailure)
                }
                return
            } else {
                SentryLogcatAdapter.w(
                    "PremiumAccessHelper",
                    "Purchase received but product doesn't match. expected=$targetProductId, purchased=${result.products}"
                )
                // A mismatch does not call onFailure. It only signals through
                // notifyPurchaseInProgress, posted to the main looper.
                Handler(Looper.getMainLooper()).post {
                    PremiumAccessHelper.notifyPurchaseInProgress()
                }
            }
        }
    }

    override fun onPurchaseCancelled() {
        Log.d("PremiumAccessHelper", "Purchase cancelled by user")
        CommonUtils.showLogs("[IAP Feature] Purchase cancelled")
        // Unlike the mismatch path, this runs directly on whatever thread reports the
        // cancellation.
        PremiumAccessHelper.notifyPurchaseInProgress()
    }
}
