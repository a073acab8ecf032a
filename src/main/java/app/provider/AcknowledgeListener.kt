/*
 * Handles the result of a Play Billing acknowledge call for one purchase, in one of two modes
 * picked by which public constructor built it. Mode 0 logs success or failure and then hands the
 * purchase to cmsPrefsHelper. Mode 1 logs only on success and then saves the purchase through
 * PremiumAccessHelper.
 */
package app.provider

import android.util.Log
import app.valnofen.android.MainApplication
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import io.sentry.android.core.SentryLogcatAdapter
import app.premium.PremiumAccessHelper

/**
 * type is only ever 0 or 1, because the primary constructor is private and the two public
 * constructors differ just in argument order.
 */
class AcknowledgeListener private constructor(
    val type: Int,
    val application: MainApplication,
    val purchase: Purchase) : AcknowledgePurchaseResponseListener {

    constructor(application: MainApplication, purchase: Purchase) : this(0, application, purchase)
    constructor(purchase: Purchase, application: MainApplication) : this(1, application, purchase)

    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        when (type) {
            0 -> {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK
                ) {
                    Log.d(
                        "BillingClient",
                        "Success to acknowledge purchase: ${billingResult.responseCode}"
                    )
                } else {
                    SentryLogcatAdapter.e(
                        "BillingClient",
                        "Failed to acknowledge purchase: ${billingResult.debugMessage}"
                    )
                }
                // This runs whether acknowledging succeeded or failed, so the purchase is passed
                // on even when it is still unacknowledged.
                application.cmsPrefsHelper?.onPurchasesUpdated(purchase)
            }

            else -> {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.d("BillingClient", "Acknowledged purchase during sync: ${purchase.products}")
                }
                // Like mode 0, this runs regardless of responseCode. A failed acknowledgement is
                // not logged in this mode.
                PremiumAccessHelper.saveIapTransaction(application, purchase)
            }
        }
    }
}
