/*
 * Immutable holder of one order line's display values, all kept as text except the in-app purchase
 * flag.
 */
package com.obvomex.baselibrary.order

data class AMSOrderProductItem(
    val idText: String = "",
    val title: String = "",
    val imageUrl: String? = null,
    val subtotal: String = "",
    val isIap: Boolean = false,
    val paymentPlatform: String? = null,
    val androidIapPlatform: String? = null,
    val orderStatusLabel: String = ""
)
