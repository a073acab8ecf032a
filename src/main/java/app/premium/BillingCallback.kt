/*
 * Bridges Play Billing's async product-details and purchases callbacks to a suspended coroutine.
 * Each instance is handed to one query and resumes its continuation once, with the first
 * ProductDetails or null, or with the purchase list.
 */
package app.premium

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryProductDetailsResult
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class BillingCallback(val continuation: CancellableContinuation<Any?>) :
    ProductDetailsResponseListener,
    PurchasesResponseListener {
    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetailsResult: QueryProductDetailsResult
    ) {
        // Code 0 is BillingResponseCode.OK; a failed query and an empty result both resume with
        // null, so the caller treats the product as not found.
        if (billingResult.responseCode == 0) {
            val list = productDetailsResult.productDetailsList
            continuation.resume(if (list.isNotEmpty()) list[0] else null)
        } else {
            continuation.resume(null)
        }
    }

    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>) {
        // A failed query resumes with an empty list, never null, so OrdersStore can cast the
        // result to List without a null check.
        if (billingResult.responseCode == 0) {
            continuation.resume(purchases)
        } else {
            continuation.resume(emptyList<Purchase>())
        }
    }
}
