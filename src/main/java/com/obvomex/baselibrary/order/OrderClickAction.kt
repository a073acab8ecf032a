/*
 * Binds one order to a click callback, so invoking it takes no arguments.
 */
package com.obvomex.baselibrary.order

internal class OrderClickAction(private val onOrderClick: (AMSOrderListItem) -> Unit, private val order: AMSOrderListItem) : () -> Unit {
    override fun invoke() {
        onOrderClick(order)
    }

}
