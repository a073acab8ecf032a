/*
 * Holds the display data for one order row; products default to empty, and isIap defaults to
 * false.
 */
package com.obvomex.baselibrary.order

data class AMSOrderListItem(
    val id: String,
    val orderId: String,
    val date: String,
    val status: String,
    val totalText: String,
    val products: List<AMSOrderProductItem> = emptyList(),
    val isIap: Boolean = false
)
