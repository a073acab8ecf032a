/*
 * Handles two order events for MyOrdersFragment, chosen by type: 0 receives a loaded order-list
 * resource, and any other value receives a tapped list item. The first fills the fragment's
 * orderMap and list; the second looks the item up in orderMap and opens details for in-app orders.
 */
package app.ui

import app.valnofen.android.network.Resource
import app.valnofen.android.network.models.order.OrderListResponse
import app.viewmodel.MyOrdersViewModel
import com.obvomex.baselibrary.order.AMSOrderListItem

class OrdersLambda(
    private val fragment: MyOrdersFragment, private val type: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (type) {
            0 -> {
                val result = p1 as Resource<List<OrderListResponse>>
                if (result is Resource.Success) {
                    val orders = result.value
                    // Each order is indexed twice, by its numeric id and by "#" plus its IAP order
                    // id, with blank keys skipped; a later order with the same key overwrites the
                    // earlier one.
                    val map = LinkedHashMap<String, OrderListResponse>()
                    orders.forEach { order ->
                        order.id?.toString()?.takeIf { id -> id.isNotBlank() }?.let { id ->
                            map[id] = order
                        }
                        order.iapOrderId?.takeIf { iapOrderId -> iapOrderId.isNotBlank() }
                            ?.let { iapOrderId ->
                            map["#$iapOrderId"] = order
                        }
                    }
                    fragment.orderMap = map
                    fragment.showOrders(orders.map { order -> fragment.buildOrderItem(order) }, isLoading = false)
                } else if (result is Resource.Failure) {
                    // Failure and any other state both clear the map and show an empty list, so
                    // later taps find nothing.
                    fragment.orderMap = emptyMap()
                    fragment.showOrders(emptyList(), false)
                } else {
                    fragment.orderMap = emptyMap()
                    fragment.showOrders(emptyList(), false)
                }
            }
            else -> {
                val item = p1 as AMSOrderListItem
                val order = fragment.orderMap[item.id]
                // Unknown ids and non-IAP orders are ignored; the order is stored in the shared
                // view model before the details fragment is added.
                if (order != null && order.isIapOrder == true) {
                    val viewModel: MyOrdersViewModel = fragment.viewModel5
                    viewModel.selectedOrder.value = order
                    fragment.addFragment(IapOrderDetailsFragment())
                }
            }
        }
    }
}
