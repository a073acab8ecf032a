/*
 * One class implements four callback interfaces: a synchronization critical section, a Sentry
 * scope transaction binder, and two billing response listeners. Three untyped slots are filled at
 * construction. Each callback casts the slots to the types it expects, so an instance only works
 * for the role whose values it was built with. The billing callbacks either pass results to a
 * product callback or start a follow-up query. The critical section persists a transport event and
 * then schedules upload work.
 */
package app.premium2

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard

import io.sentry.IScope
import io.sentry.ITransaction
import io.sentry.Scope
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore

import com.android.billingclient.api.QueryProductDetailsResult
import app.premium.ProductFoundCallback
import app.ui.callbacks.ProductQueryCallback

import java.util.AbstractCollection

import kotlin.jvm.functions.Function1

// the three slots hold different values depending on which callback the instance serves
class BillingResultHandler : SynchronizationGuard.CriticalSection<Any?>, Scope.IWithTransaction, ProductDetailsResponseListener, PurchasesResponseListener {

    /**
     * execute uses a Pair of EventStore and WorkScheduler, context and event; onProductDetailsResponse uses callback, product id
     * and BillingClient; onQueryPurchasesResponse uses two strings and a function; accept uses
     * listener, scope and transaction.
     */
    val first: Any?
    val second: Any?
    val third: Any?
    constructor(
        c1: Any?,
        d1: Any?,
        e1: Any?
    ) {
        // The slots are stored as given. A slot of the wrong type fails with a ClassCastException
        // only when the matching callback casts it.
        first = c1
        second = d1
        third = e1
    }

    override fun onProductDetailsResponse( billingResult: BillingResult, menuTarget: QueryProductDetailsResult) {
        val productList = menuTarget.productDetailsList as AbstractCollection<*>
        val code = billingResult.responseCode
        val callback = first as ProductFoundCallback
            // Response code 0 is BillingResponseCode.OK. Only the first product in the list is
            // reported, and it is tagged "inapp".
            if (code == 0 && !productList.isEmpty()) {
                val productDetails = (productList as List<*>).first() as ProductDetails
                val productName = productDetails.name
                // The price is null when the product has no one-time offer details.
                val pricingOfProducts = productDetails.oneTimePurchaseOfferDetails?.formattedPrice
                Log.d(
                    "PremiumAccessHelper",
                    "Found product as INAPP: title=" + productName + ", price=" + pricingOfProducts
                )
                callback.invoke(productName, pricingOfProducts, "inapp")
            } else {
                // When the code is not OK or the list is empty, the same product id is queried
                // again as a "subs" product. The result goes to a ProductQueryCallback tagged 11,
                // which wraps the same product callback. If the id is null, the !! throws.
                val paramsForProductDetails = QueryProductDetailsParams.Product.newBuilder()
                val productId = second as String?
                paramsForProductDetails.setProductId(productId!!)
                paramsForProductDetails.setProductType("subs")
                val paramsForProductDetailsBuilt: QueryProductDetailsParams.Product = paramsForProductDetails.build()
                val paraqms = QueryProductDetailsParams.newBuilder()
                paraqms.setProductList(listOf(paramsForProductDetailsBuilt))
               (third as BillingClient).queryProductDetailsAsync(
                   paraqms.build(),
                   ProductQueryCallback(11, callback, productId)
               )

            }

    }

    override fun accept(iTransaction: ITransaction?) {
        // first is the gesture listener; the scope gets the UI transaction only when it has none.
        val transaction = third as ITransaction
        if (iTransaction == null) (second as IScope).transaction = transaction
        else Log.d("SentryGestureListener", "Transaction '${transaction.name}' won't be bound to the Scope since there's one already in there.")

    }

    override fun onQueryPurchasesResponse( billingResult: BillingResult, list: MutableList<Purchase>) {
        // first is the product id, second an optional purchase token; third receives whether a
        // completed purchase of that product is on the Play account.
        @Suppress("UNCHECKED_CAST")
        val onOwned = third as (Boolean) -> Unit
        // The check is wrapped in a Runnable and posted to the main looper, so onOwned runs on the
        // UI thread. The result is true only for an OK response that contains a PURCHASED entry
        // listing the product. When second is null, any token matches; otherwise the token must be
        // equal.
        val setupUiRunnable = Runnable {
            onOwned(billingResult.responseCode == BillingClient.BillingResponseCode.OK && list.any {
                it.purchaseState == Purchase.PurchaseState.PURCHASED && it.products.contains(first as String?) &&
                    (second == null || it.purchaseToken == second)
            })
        }
        Handler(Looper.getMainLooper()).post(setupUiRunnable)
    }

    override fun execute(): Any? {
        // The event is persisted before upload work is scheduled for its context, with attempt
        // number 1. The null return only satisfies CriticalSection's value type.
        val (eventStore, workScheduler) = first as Pair<*, *>
        (eventStore as EventStore).persist((second as TransportContext), (third as EventInternal))
        (workScheduler as WorkScheduler).schedule((second as TransportContext), 1)
        return null
    }
}
