package com.obvomex.baselibrary.order

/**
 * Id doubles as the lazy-list key, so duplicates break item identity.
 */
data class AMSOrderListItem(
    val id: String,
    val orderNumber: String,
    val dateText: String,
    val statusText: String,
    val amountText: String,
    val products: List<AMSOrderProductItem> = emptyList(),
    val isIapOrder: Boolean = false
)
