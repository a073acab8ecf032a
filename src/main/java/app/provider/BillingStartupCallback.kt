/*
 * Listener for the start-up connection of the application's billing client. On success it syncs
 * purchases through MainApplication; a failure or a disconnection is only logged, with no
 * reconnect here.
 */
package app.provider

import android.util.Log
import app.valnofen.android.MainApplication
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

/** Start-up connection of the application's billing client: once connected, its purchases are synced. */
class BillingStartupCallback(val application: MainApplication, val kind: Int) : BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Response code 0 is BillingClient's OK; any other code skips the sync.
        if (billingResult.responseCode == 0) MainApplication.syncPurchases(application)
        else Log.d("BillingClient", "Billing setup failed: ${billingResult.debugMessage}")
    }

    override fun onBillingServiceDisconnected() {
        Log.d("BillingClient", "Billing service disconnected")
    }
}
