package app.ui.callbacks

import android.util.Log
import app.premium.ProductFoundCallback
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsResult

/**
 * Second step of a product lookup (the INAPP query found nothing): answers the SUBS query for
 * [productId], reporting the first product with its first pricing phase to [callback].
 * [kind] tells which lookup started it; only the subscription retry (11) is served here.
 */
class ProductQueryCallback(
    private val kind: Int,
    private val callback: ProductFoundCallback,
    private val productId: String?
) : ProductDetailsResponseListener {
    override fun onProductDetailsResponse(billingResult: BillingResult, result: QueryProductDetailsResult) {
        // Only the first returned product is looked at. An empty list counts as not found.
        val details = result.productDetailsList.firstOrNull()
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && details != null) {
            // A product with no subscription offer or pricing phase is still reported, with a null
            // price.
            val price = details.subscriptionOfferDetails?.firstOrNull()
                ?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice
            Log.d("PremiumAccessHelper", "Found product as SUBS: title=${details.name}, price=$price")
            callback(details.name, price, BillingClient.ProductType.SUBS)
        } else {
            // A failing response code is only logged. The callback is never called, so the caller
            // gets no answer for this product.
            Log.d("PremiumAccessHelper", "Product not found on Play (kind $kind): $productId, code ${billingResult.responseCode}")
        }
    }
}
