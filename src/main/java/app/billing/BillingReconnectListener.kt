/*
 * Starts a purchase once billing set-up reports OK, handing both callbacks to
 * PremiumAccessHelper.purchaseProduct; any other result, or a lost connection, goes to onError
 * with a fixed message.
 */
package app.billing

import android.app.Activity
import app.premium.PremiumAccessHelper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

/** Starts the purchase of [productId] once the billing client has (re)connected. */
class BillingReconnectListener(
    private val activity: Activity,
    private val billingClient: BillingClient,
    private val productId: String,
    private val onPurchaseFlowStarted: () -> Unit,
    private val onError: (String) -> Unit,
) : BillingClientStateListener {

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            PremiumAccessHelper.purchaseProduct(activity, billingClient, productId, onPurchaseFlowStarted, onError)
        } else {
            onError("Billing not available")
        }
    }

    /**
     * A disconnect after a successful set-up also reaches onError; nothing here reconnects.
     */
    override fun onBillingServiceDisconnected() = onError("Billing service disconnected")
}
