package app.viewmodel

import android.app.Application
import android.util.Base64
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.premium.ApiHttpClient
import app.premium.OrdersStore
import app.premium.PremiumAccessHelper
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.models.order.OrderListResponse
import com.obvomex.baselibrary.order.AMSOrderListItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.json.JSONObject

/** Backend verification state of one in-app purchase order. */
data class IapOrderInfo(val verification_status: String? = null)

/** Verification answers keyed like the order list: the order id, or "#" plus the IAP order id. */
data class IapOrdersDataset(val order_info: Map<String, IapOrderInfo>? = null)

/**
 * Activity-scoped state of the orders screens: the order picked in the list (shown by the IAP
 * order details screen) and the backend verification of locally stored in-app purchases.
 */
class MyOrdersViewModel(application: Application) : AndroidViewModel(application) {
    val selectedOrder = MutableLiveData<OrderListResponse?>()
    val orderDetails: LiveData<OrderListResponse?> get() = selectedOrder
    /** Display items built by the last verification. */
    val verifiedOrders = MutableLiveData<List<AMSOrderListItem>>()

    /**
     * Asks the backend (GET iap/check-product-purchase) about each stored IAP order and
     * [nativeOrders]; runs in [applicationScope] so an answer is not lost when the screen closes.
     * [datasetUpdateCallback] builds the display items, [onDatasetReady] persists (null: no answer).
     */
    suspend fun verifyIapOrdersForNonLoggedInUser(
        applicationScope: CoroutineScope,
        datasetUpdateCallback: (IapOrdersDataset) -> List<AMSOrderListItem>,
        onDatasetReady: (IapOrdersDataset?) -> Unit,
        nativeOrders: List<OrderListResponse>
    ) {
        val context = getApplication<Application>()
        // Stored records come first, then the native orders.
        val orders = OrdersStore.loadRecords(context) + nativeOrders
        // The network calls run on IO in the caller's scope; the caller waits here for the result.
        val dataset = applicationScope.async(Dispatchers.IO) { fetchDataset(orders) }.await()
        // LiveData.value may only be set on the main thread, so this must be called from there.
        if (dataset != null) verifiedOrders.value = datasetUpdateCallback(dataset)
        // Called even when nothing could be verified, with null.
        onDatasetReady(dataset)
    }

    private fun fetchDataset(orders: List<OrderListResponse>): IapOrdersDataset? {
        val context = getApplication<Application>()
        val linkings = APIData.getInstance().getSettingsData(context)?.billing?.subscription_add_ons?.iap?.iap_linkings
        val info = LinkedHashMap<String, IapOrderInfo>()
        for (order in orders) {
            if (order.isIapOrder != true) continue
            val productId = order.iapProductId?.trim().orEmpty()
            // Both ids are compared trimmed; the backend id is the iap_product_id of the matching
            // linking.
            val backendId = linkings?.firstOrNull { (it.product_id ?: "").trim() == productId }?.iap_product_id?.trim()
            // The empty check also stops an empty product id from matching a linking with no
            // product_id.
            if (productId.isEmpty() || backendId.isNullOrBlank()) continue
            // NO_WRAP keeps line breaks out of the path; for example "abc" becomes "YWJj".
            val encoded = Base64.encodeToString(backendId.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
            val response = try {
                ApiHttpClient.doAdditionalGet(
                    "${API.BASE_URL}iap/check-product-purchase/$encoded",
                    PremiumAccessHelper.getAuthorizationHeader(context),
                    APIData.getInstance().getMasterToken(context)
                )
            } catch (e: Exception) {
                ""
            }
            val json = try { JSONObject(response) } catch (e: Exception) { null } ?: continue
            // Only an answer with "purchased" sets a status: true gives "completed", false gives
            // "pending".
            if (!json.has("purchased")) continue
            // The same key as the order list uses, so a later order with the same key overwrites
            // the earlier one.
            val key = order.id?.toString() ?: "#${order.iapOrderId}"
            info[key] = IapOrderInfo(if (json.optBoolean("purchased", false)) "completed" else "pending")
        }
        // When no order got an answer, the result is null rather than an empty dataset.
        return if (info.isEmpty()) null else IapOrdersDataset(info)
    }
}
