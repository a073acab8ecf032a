package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.valnofen.android.R
import com.obvomex.baselibrary.order.AMSOrderList
import com.obvomex.baselibrary.order.AMSOrderListItem

/** Order list content of MyOrdersFragment; a tap goes to OrdersLambda's order-click branch. */
class OrderListContentLambda(
    private val orders: List<*>, private val isLoading: Boolean, private val fragment: MyOrdersFragment
) {
    @Composable
    operator fun invoke() {
        val string = fragment.getString(R.string.text_orders_list)
        // The click handler is remembered and rebuilt only when the fragment instance changes,
        // so recompositions reuse one OrdersLambda. Type 1 selects the order-click branch.
        val function = remember(fragment) { OrdersLambda(fragment, 1) }
        AMSOrderList(orders.filterIsInstance<AMSOrderListItem>(), isLoading, string) { function(it) }
    }
}
