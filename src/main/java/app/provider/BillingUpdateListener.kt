/*
 * Receives Play Billing purchase updates and purchase-query results, and routes each purchase to
 * acknowledgement, local saving or UI callbacks. New purchases from onPurchasesUpdated are
 * acknowledged with a mode-0 AcknowledgeListener, whose callback then calls
 * cmsPrefsHelper.onPurchasesUpdated. Purchases found by onQueryPurchasesResponse use a mode-1
 * listener, whose callback saves the transaction. Both paths read the shared billingClient and the
 * nullable cmsPrefsHelper from MainApplication, so a null helper skips the UI callbacks while
 * acknowledging and saving still go ahead.
 */
package app.provider

import android.util.Log
import app.valnofen.android.MainApplication
import app.valnofen.android.network.APIData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.obvomex.baselibrary.utils.CommonUtils
import io.sentry.android.core.SentryLogcatAdapter
import app.premium.LocalOrdersRefreshCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.premium.PremiumAccessHelper

class BillingUpdateListener(val application: MainApplication) : PurchasesUpdatedListener, PurchasesResponseListener {
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // Both a null list and an empty list reach the else branch, and either one ends
                // the flow through onPurchaseCancelled.
                if (purchases != null && purchases.isNotEmpty()) {
                    for (purchase in purchases) {
                        when (purchase.purchaseState) {
                            Purchase.PurchaseState.PURCHASED -> {
                                Log.d(
                                    "BillingClient",
                                    "Purchase completed: Products=${purchase.products}, State=PURCHASED"
                                )
                                // An unacknowledged purchase leaves the cmsPrefsHelper call to the
                                // AcknowledgeListener callback, while an acknowledged one gets it
                                // right here, so the helper is called once per purchased entry
                                // either way.
                                if (!purchase.isAcknowledged) {
                                    val acknowledgePurchaseParams =
                                        AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(
                                                purchase.purchaseToken
                                                    ?: throw IllegalArgumentException("Purchase token must be set")
                                            )
                                            .build()
                                    application.billingClient.acknowledgePurchase(
                                        acknowledgePurchaseParams,
                                        AcknowledgeListener(application, purchase)
                                    )
                                } else {
                                    application.cmsPrefsHelper?.onPurchasesUpdated(
                                        purchase
                                    )
                                }
                                // Runs for every PURCHASED entry straight away, before any
                                // acknowledge callback arrives and whether or not acknowledging
                                // later succeeds.
                                PremiumAccessHelper.saveIapTransaction(application, purchase)
                            }

                            Purchase.PurchaseState.PENDING -> {
                                Log.d(
                                    "BillingClient",
                                    "Purchase pending approval: Products=${purchase.products}, State=PENDING"
                                )
                                // Pending purchases are neither acknowledged nor saved. With no
                                // cmsPrefsHelper, nothing but the log happens.
                                if (application.cmsPrefsHelper != null) {
                                    Log.d("PremiumAccessHelper", "Purchase pending \u2014 clearing purchase button loading")
                                    PremiumAccessHelper.notifyPurchaseInProgress()
                                }
                            }

                            // A purchaseState value outside these three branches falls through the
                            // when with no action.
                            Purchase.PurchaseState.UNSPECIFIED_STATE -> {
                                SentryLogcatAdapter.w(
                                    "BillingClient",
                                    "Purchase in unknown state: Products=${purchase.products}, State=UNSPECIFIED_STATE"
                                )
                                application.cmsPrefsHelper?.onPurchaseCancelled()
                            }
                        }
                    }
                } else {
                    Log.d(
                        "BillingClient",
                        "PurchasesUpdatedListener OK with empty list; treating as flow end for UI"
                    )
                    application.cmsPrefsHelper?.onPurchaseCancelled()
                }
            }

            // A user cancel only resets the purchase UI and logs nothing.
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                application.cmsPrefsHelper?.onPurchaseCancelled()
            }

            // Unlike the other failures, an unavailable billing service calls
            // notifyPurchaseInProgress instead of onPurchaseCancelled, and only when
            // cmsPrefsHelper exists.
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                if (application.cmsPrefsHelper != null) {
                    SentryLogcatAdapter.e("PremiumAccessHelper", "Billing failed")
                    CommonUtils.showLogsError("[IAP Feature] Billing failed")
                    PremiumAccessHelper.notifyPurchaseInProgress()
                }
            }

            else -> {
                // Every other response code both ends the UI flow and reports debugMessage.
                application.cmsPrefsHelper?.onPurchaseCancelled()
                SentryLogcatAdapter.e(
                    "PurchasesUpdatedListener",
                    "Error: ${billingResult.debugMessage}"
                )
            }
        }
    }

    /**
     * purchases is non-null here, so an empty result logs a count of 0 and loops zero times.
     */
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                Log.d(
                    "BillingClient",
                    "Syncing purchases to backend. Found ${purchases.size} purchases"
                )
                // When login is not enabled in the settings data, the queried purchases are not
                // used at all. A LocalOrdersRefreshCoroutine runs on the IO dispatcher instead,
                // with the application passed as both of its arguments.
                if (!PremiumAccessHelper.isLoginEnabled(
                        APIData.getInstance().getSettingsData(application)
                    )
                ) {
                    // The scope is created on the spot and not kept, so nothing in this class can
                    // cancel the launched work.
                    CoroutineScope(Dispatchers.IO).launch(block = LocalOrdersRefreshCoroutine(application, application))
                } else {
                    for (purchase in purchases) {
                        // Only PURCHASED entries are synced; pending and unspecified ones are
                        // skipped.
                        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                            Log.d(
                                "BillingClient",
                                "Found completed purchase: ${purchase.products}, Acknowledged: ${purchase.isAcknowledged}"
                            )
                            // Each purchased entry is saved once: by the mode-1 listener after
                            // acknowledging, or directly in the else branch if it was already
                            // acknowledged.
                            if (!purchase.isAcknowledged) {
                                val acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(
                                            purchase.purchaseToken
                                                ?: throw IllegalArgumentException("Purchase token must be set")
                                        )
                                        .build()
                                application.billingClient.acknowledgePurchase(
                                    acknowledgePurchaseParams,
                                    AcknowledgeListener(purchase, application)
                                )
                            } else {
                                PremiumAccessHelper.saveIapTransaction(application, purchase)
                            }
                        }
                    }
                }
            }

            else -> {
                // A failed query is only reported. No UI callback runs and nothing is saved.
                SentryLogcatAdapter.e(
                    "BillingClient",
                    "Failed to query purchases for sync: ${billingResult.debugMessage}"
                )
            }
        }
    }

}
