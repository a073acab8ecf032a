/*
 * Asks the backend whether a purchase token grants access to a product for a user, and turns the
 * response into a BackendResult. Both the normal path and the exception path post exactly one
 * result to the callback on the main looper. A failed request, an unexpected response type and a
 * thrown exception all end as BackendNotFound, which the callback treats as a cue to check Google
 * Play instead.
 */
package app.premium

import android.os.Handler
import android.os.Looper
import app.repository.PostRepository
import app.valnofen.android.network.ApiInterface
import app.valnofen.android.network.RemoteDataSource
import app.valnofen.android.network.Resource
import app.valnofen.android.network.models.iap.IAPCheckProductPurchaseResponse
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

class BackendEntitlementCoroutine(
    val productId: String,
    val purchaseToken: String,
    val userId: String,
    val callback: PremiumCheckCallback
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val remoteDataSource = RemoteDataSource()
            val api = remoteDataSource.buildApi(ApiInterface::class.java)
            val repository = PostRepository(api, null, null)
            val resource = repository.checkProductPurchase(purchaseToken, userId, productId)
            // The order of the branches matters: is_purchased=true wins over any verification
            // status. Next, an "unverified" status gives PendingVerification. Any other
            // purchase_info gives NoActiveEntitlement, and no data or no purchase_info gives
            // BackendNotFound. For example, is_purchased=false with status " Unverified " is
            // trimmed and lowercased to "unverified", so the result is PendingVerification.
            val result = when (resource) {
                is Resource.Success -> {
                    // A Success whose value is not this response type is handled like an empty
                    // response and falls through to BackendNotFound.
                    val response = resource.value as? IAPCheckProductPurchaseResponse
                    response?.data?.let { data ->
                        when {
                            data.is_purchased == true -> BackendResult.Entitled
                            data.purchase_info?.verification_status?.trim()?.lowercase(Locale.ROOT) == "unverified" -> {
                                BackendResult.PendingVerification
                            }
                            data.purchase_info != null -> BackendResult.NoActiveEntitlement
                            else -> BackendResult.BackendNotFound
                        }
                    } ?: BackendResult.BackendNotFound
                }
                is Resource.Failure -> {
                    // A failure is logged and then treated the same as "not found", so the caller
                    // goes on to its fallback check rather than denying access.
                    SentryLogcatAdapter.e("PremiumAccessHelper", "check-product-purchase failed: code=${resource.errorCode}, message=${resource.errorBody?.message}")
                    BackendResult.BackendNotFound
                }
            }
            // Posting means the callback always runs on the main thread, whatever dispatcher ran
            // this suspend call.
            Handler(Looper.getMainLooper()).post { callback(result) }
        } catch (e: Exception) {
            SentryLogcatAdapter.e("PremiumAccessHelper", "Exception in backend entitlement check: ${e.message}", e)
            Handler(Looper.getMainLooper()).post { callback(BackendResult.BackendNotFound) }
        }
    }
}
