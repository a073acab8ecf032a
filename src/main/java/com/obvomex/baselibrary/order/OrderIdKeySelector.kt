/*
 * Keys each order by its id field rather than its orderId.
 */
package com.obvomex.baselibrary.order

internal object OrderIdKeySelector : (AMSOrderListItem) -> Any {
    override fun invoke(order: AMSOrderListItem): Any {
        return order.id
    }

}
