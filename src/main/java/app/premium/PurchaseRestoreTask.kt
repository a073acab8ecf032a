/*
 * Records one Play Billing purchases query answer into a list shared with a second task. It calls
 * onRestored with the total once both answers are in. Mode 0 logs the answer as SUBS and any other
 * mode as INAPP; apart from the log text the modes behave alike. Both tasks are posted to the main
 * looper by PurchasesResponseCallback, so their runs do not overlap on the shared list and
 * counter.
 */
package app.premium

import android.util.Log
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import io.sentry.android.core.SentryLogcatAdapter
import kotlin.jvm.internal.Ref

class PurchaseRestoreTask(
    private val billingResult: BillingResult,
    private val purchases: List<Purchase>,
    private val restoredPurchases: ArrayList<Purchase>,
    private val pendingCounter: Ref.IntRef,
    private val onRestored: (Int) -> Unit,
    private val mode: Int
) : Runnable {
    override fun run() {
        if (mode == 0) {
            val billingResult = billingResult
            val restoredPurchases = restoredPurchases
            // A failed query adds nothing but still counts as an answer, so the total is reported
            // even if one query fails.
            if (billingResult.responseCode == 0) {
                val list = ArrayList<Purchase>()
                for (purchase in purchases) {
                    // State 1 is Purchase.PurchaseState.PURCHASED; pending purchases are left out.
                    if (purchase.purchaseState == 1) {
                        list.add(purchase)
                    }
                }
                restoredPurchases.addAll(list)
                Log.d(
                    "PremiumAccessHelper",
                    "Found ${list.size} SUBS purchases"
                )
            } else {
                SentryLogcatAdapter.e(
                    "PremiumAccessHelper",
                    "Failed to query SUBS purchases: ${billingResult.debugMessage}"
                )
            }
            val pendingCounter = pendingCounter
            // If the counter starts at 0, the first answer makes it 1 and the second makes it 2
            // and reports. For example, 3 subscriptions and 2 in-app purchases report 5.
            if (++pendingCounter.element == 2) {
                val total = restoredPurchases.size
                Log.d(
                    "PremiumAccessHelper",
                    "Restore purchases completed. Total purchases found: $total"
                )
                onRestored(total)
            }
        } else {
            val billingResult = billingResult
            val restoredPurchases = restoredPurchases
            if (billingResult.responseCode == 0) {
                val list = ArrayList<Purchase>()
                for (purchase in purchases) {
                    if (purchase.purchaseState == 1) {
                        list.add(purchase)
                    }
                }
                restoredPurchases.addAll(list)
                Log.d(
                    "PremiumAccessHelper",
                    "Found ${list.size} INAPP purchases"
                )
            } else {
                SentryLogcatAdapter.e(
                    "PremiumAccessHelper",
                    "Failed to query INAPP purchases: ${billingResult.debugMessage}"
                )
            }
            val pendingCounter = pendingCounter
            // Same counting as mode 0, so whichever query answers second triggers onRestored.
            if (++pendingCounter.element == 2) {
                val total = restoredPurchases.size
                Log.d(
                    "PremiumAccessHelper",
                    "Restore purchases completed. Total purchases found: $total"
                )
                onRestored(total)
            }
        }
    }
}
