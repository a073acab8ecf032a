package app.premium

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetailsResponseListener
import com.obvomex.baselibrary.mergeapp.AMSMergeComposeView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.maps.android.compose.CameraPositionState
import java.io.Serializable
import kotlin.jvm.internal.Ref

/**
 * One class serves two unrelated roles. The fields are typed Any and cast in each callback, so a
 * caller must pass the types each callback expects, or a ClassCastException follows.
 */
class ProductQueryCallback(
    private val productId: Serializable,
    private val activity: Any,
    private val billingFlowHolder: Any,
    private val productStates: Any,
    private val onDone: Any,
    private val mode: Int
) : ProductDetailsResponseListener, OnCompleteListener<Any?> {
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

    override fun onComplete(task: Task<Any?>) {
        // As a task listener, the same fields are read as compose state and a camera position and
        // passed on. The billing meaning of the names does not apply here.
        AMSMergeComposeView.onTaskComplete(
            productId as Ref.ObjectRef<*>,
            activity as CameraPositionState,
            billingFlowHolder as MutableState<*>,
            productStates as MutableState<*>,
            onDone as MutableState<*>,
            task
        )
    }
}
