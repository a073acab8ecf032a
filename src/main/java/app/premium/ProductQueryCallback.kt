package app.premium

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetailsResponseListener
import java.io.Serializable

/**
 * Product details answer of the purchase flow. The fields are typed Any and cast in the callback,
 * so a caller must pass the types it expects, or a ClassCastException follows. (The map-screen
 * task-listener role this class once also served needs the maps compose library, not in this build.)
 */
class ProductQueryCallback(
    private val productId: Serializable,
    private val activity: Any,
    private val billingFlowHolder: Any,
    private val productStates: Any,
    private val onDone: Any,
    private val mode: Int
) : ProductDetailsResponseListener {
    override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsResult: QueryProductDetailsResult) {
        if (mode == 0) {
            // Billing callbacks may arrive off the main thread, so the lookup is posted to the
            // main looper. Mode 0 marks the INAPP attempt and mode 1 the SUBS retry.
            Handler(Looper.getMainLooper()).post(
                ProductLookupTask(
                    productDetailsResult,
                    billingResult,
                    productId as String,
                    activity as Activity,
                    billingFlowHolder as BillingClient,
                    productStates as () -> Unit,
                    onDone as (String) -> Unit, 0
                )
            )
        } else {
            Handler(Looper.getMainLooper()).post(
                ProductLookupTask(
                    productDetailsResult,
                    billingResult,
                    productId as String,
                    activity as Activity,
                    billingFlowHolder as BillingClient,
                    productStates as () -> Unit,
                    onDone as (String) -> Unit, 1
                )
            )
        }
    }
}
