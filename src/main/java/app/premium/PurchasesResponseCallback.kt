/*
 * Receives one purchases query answer from the Play Billing client and posts a PurchaseRestoreTask
 * to the main thread. The shared list and counter are updated there rather than on whatever thread
 * delivers the listener call.
 */
package app.premium

import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import kotlin.jvm.internal.Ref

class PurchasesResponseCallback(
    private val purchasesSink: ArrayList<Purchase>,
    private val pendingCounter: Ref.IntRef,
    private val onRestored: (Int) -> Unit,
    private val mode: Int
) : PurchasesResponseListener {
    override fun onQueryPurchasesResponse(billingResult: BillingResult, list: List<Purchase>) {
        val handler = Handler(Looper.getMainLooper())
        // Modes map inversely: this callback's mode 0 builds a task in mode 1, which logs INAPP,
        // and any other mode builds mode 0, which logs SUBS.
        val task = if (mode == 0) {
            PurchaseRestoreTask(
                billingResult,
                list,
                purchasesSink,
                pendingCounter,
                onRestored, 1
            )
        } else {
            PurchaseRestoreTask(
                billingResult,
                list,
                purchasesSink,
                pendingCounter,
                onRestored, 0
            )
        }
        handler.post(task)
    }
}
