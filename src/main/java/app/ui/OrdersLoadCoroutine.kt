/*
 * Loads orders from the purchase store off the main thread, then rebuilds MyOrdersFragment's
 * orderMap and list in the same way as OrdersLambda's success branch.
 */
package app.ui

import app.premium.OrdersStore
import app.valnofen.android.MainApplication
import app.valnofen.android.network.models.order.OrderListResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OrdersLoadCoroutine(
    private val fragment: MyOrdersFragment, private val application: MainApplication
) {
    suspend fun run() {
        // Only the sync call runs on IO; the map and showOrders calls run back on the caller's
        // dispatcher, and entries that are not OrderListResponse are dropped.
        val orders = withContext(Dispatchers.IO) {
            OrdersStore.syncPurchases(
                fragment.requireContext(), application.billingClient
            ) as List<*>
        }.filterIsInstance<OrderListResponse>()
        val map = LinkedHashMap<String, OrderListResponse>()
        orders.forEach { order ->
            order.id?.toString()?.takeIf { id -> id.isNotBlank() }?.let { id -> map[id] = order }
            order.iapOrderId?.takeIf { iapOrderId -> iapOrderId.isNotBlank() }?.let { iapOrderId ->
                map["#$iapOrderId"] = order
            }
        }
        fragment.orderMap = map
        fragment.showOrders(orders.map { order -> fragment.buildOrderItem(order) }, isLoading = false)
    }
}
