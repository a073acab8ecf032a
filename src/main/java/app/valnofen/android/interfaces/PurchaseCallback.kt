package app.valnofen.android.interfaces

import com.android.billingclient.api.Purchase

/** Receives the outcome of a Play purchase flow started by the premium gate. */
interface PurchaseCallback {
    /**
     * Receives the purchase that the flow completed.
     */
    fun onPurchasesUpdated(result: Purchase)
    /**
     * The user left the flow without buying.
     */
    fun onPurchaseCancelled()
}
