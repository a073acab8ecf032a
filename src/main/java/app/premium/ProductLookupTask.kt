/*
 * Reads a Play Billing product details answer on the main thread and starts the purchase flow for
 * the first product found. Mode 0 handles the first query, which is logged as INAPP. When it finds
 * nothing, it queries the same ID as a subscription through a ProductQueryCallback in mode 1,
 * which posts this task again with mode 1. Mode 1 handles that subscription answer and reports an
 * unavailable product through onError if it fails. In both modes a purchase already in progress
 * only triggers a notification.
 */
package app.premium

import android.app.Activity
import android.util.Log
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import io.sentry.android.core.SentryLogcatAdapter

class ProductLookupTask(
    private val productDetailsResult: QueryProductDetailsResult,
    private val billingResult: BillingResult,
    private val productId: String,
    private val activity: Activity,
    private val billingFlowParams: BillingClient,
    private val unlockCallback: () -> Unit,
    private val onError: (String) -> Unit,
    private val mode: Int
) : Runnable {
    override fun run() {
        if (mode == 0) {
            // The flag is read when the posted task runs, so its current value decides; while it
            // is set, nothing is queried or launched.
            if (PremiumAccessHelper.isPurchaseInProgress) {
                PremiumAccessHelper.notifyPurchaseInProgress()
                return
            }
            val billingResult = billingResult
            val productId = productId
            val activity = activity
            val billingFlowParams = billingFlowParams
            val unlockCallback = unlockCallback
            val onError = onError

            val productDetailsList = productDetailsResult.productDetailsList
            // Response code 0 is BillingResponseCode.OK; a failure or an empty list falls through
            // to the subscription retry.
            if (billingResult.responseCode == 0 && !productDetailsList.isEmpty()) {
                val productDetails =
                    productDetailsList.firstOrNull() as ProductDetails?
                if (productDetails != null) {
                    Log.d("PremiumAccessHelper", "Found product as INAPP: $productId")
                    PremiumAccessHelper.launchPurchaseFlow(
                        activity, billingFlowParams, productDetails, unlockCallback, onError
                    )
                    // Returning here skips the subscription retry once a flow is launched.
                    return
                }
            }
            Log.d("PremiumAccessHelper", "INAPP product not found, trying SUBS for: $productId")
            // Builds a query for the same ID with type "subs", the Billing library's subscription
            // product type.
            val productBuilder = QueryProductDetailsParams.Product.newBuilder()
            productBuilder.setProductId(productId)
            productBuilder.setProductType("subs")
            val subsProduct = productBuilder.build()
            val queryParamsSubs = QueryProductDetailsParams.newBuilder()
            val products = listOf(subsProduct)
            queryParamsSubs.setProductList(products)

            // The answer arrives through ProductQueryCallback, which posts a mode 1
            // ProductLookupTask to the main thread and so ends in the else branch below.
            billingFlowParams.queryProductDetailsAsync(
                queryParamsSubs.build(),
                ProductQueryCallback(
                    productId,
                    activity,
                    billingFlowParams,
                    unlockCallback,
                    onError,
                    1
                )
            )
        } else {
            if (PremiumAccessHelper.isPurchaseInProgress) {
                PremiumAccessHelper.notifyPurchaseInProgress()
                return
            }
            val billingResult = billingResult
            val productId = productId
            val activity = activity
            val billingFlowParams = billingFlowParams
            val unlockCallback = unlockCallback
            val onError = onError

            val productDetailsList = productDetailsResult.productDetailsList
            // Mode 1 is the last attempt: a failure or empty list ends in onError rather than
            // another query.
            if (billingResult.responseCode == 0 && !productDetailsList.isEmpty()) {
                val productDetails =
                    productDetailsList.firstOrNull() as ProductDetails?
                if (productDetails != null) {
                    Log.d("PremiumAccessHelper", "Found product as SUBS: $productId")
                    PremiumAccessHelper.launchPurchaseFlow(
                        activity, billingFlowParams, productDetails, unlockCallback, onError
                    )
                } else {
                    // The list was checked non-empty, so this case only comes from a null first
                    // element.
                    SentryLogcatAdapter.e(
                        "PremiumAccessHelper",
                        "Product details not found for: $productId (tried both INAPP and SUBS)"
                    )
                    onError("This product is currently unavailable. Please try again later.")
                }
            } else {
                // debugMessage comes from the subscription query alone.
                SentryLogcatAdapter.e(
                    "PremiumAccessHelper",
                    "Query product details failed for both INAPP and SUBS: ${billingResult.debugMessage}"
                )
                onError("This product is currently unavailable. Please try again later.")
            }
        }
    }
}
