/*
 * Acts on a finished billing setup. Response code 0 (BillingResponseCode.OK) continues straight
 * into the purchase flow for the module type. Any other code is logged, and its debug message is
 * passed to onError.
 */
package app.premium

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import io.sentry.android.core.SentryLogcatAdapter

class BillingSetupRunnable(
    val billingResult: BillingResult,
    val activity: Activity,
    val billingClient: BillingClient,
    val moduleType: String,
    val onReady: () -> Unit,
    val onError: (String) -> Unit
) : Runnable {
    override fun run() {
        val result = billingResult
        if (result.responseCode == 0) {
            PremiumAccessHelper.purchaseProduct(activity, billingClient, moduleType, onReady, onError)
        } else {
            SentryLogcatAdapter.e("PremiumAccessHelper", "Billing setup failed: ${result.debugMessage}")
            onError.invoke(result.debugMessage)
        }
    }
}
