package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import app.valnofen.android.R
import com.obvomex.baselibrary.order.AMSOrderList

class OrderListContentLambda(
    private val orders: List<*>, private val isLoading: Boolean, private val fragment: MyOrdersFragment
) : (Composer, Int) -> Unit {
    override fun invoke(p1: Composer, p2: Int) {
        val composer = p1
        val changed = p2
        // Low bits equal to 2 mean no input changed. If the composer is also skipping, the whole
        // body is skipped.
        if (((changed and 3) != 2) || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-775162772, changed, -1, "app.valnofen.android.ui.fragments.MyOrdersFragment.renderOrders.<anonymous> (MyOrdersFragment.kt:124)")
            }
            val string = fragment.getString(R.string.text_orders_list)
            // The click handler is remembered and rebuilt only when the fragment instance changes,
            // so recompositions reuse one OrdersLambda.
            composer.startReplaceableGroup(-668817477)
            val changedInstance = composer.changedInstance(fragment)
            var remembered = composer.rememberedValue()
            if (changedInstance || remembered === Composer.Empty) {
                // Type 1 selects the order-click branch.
                remembered = OrdersLambda(fragment, 1)
                composer.updateRememberedValue(remembered)
            }
            val function = remembered as Function1<Any?, Unit>
            composer.endReplaceableGroup()
            AMSOrderList(orders, isLoading, string, function, composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
