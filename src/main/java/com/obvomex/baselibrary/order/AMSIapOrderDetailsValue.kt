package com.obvomex.baselibrary.order

/**
 * Value object containing the details of an IAP order together with their labels.
 *
 * @property orderId The identifier of the order
 * @property status The current status of the order
 * @property date The date of the order
 * @property subtotal The subtotal amount
 * @property total The total amount
 * @property orderIdLabel Label for order ID (default: "Order ID")
 * @property statusLabel Label for status (default: "Status")
 * @property dateLabel Label for date (default: "Date")
 * @property subtotalLabel Label for subtotal (default: "Subtotal")
 * @property totalLabel Label for total (default: "Total")
 * @property priceSummaryTitle Title for the price summary section (default: "Price Summary")
 * @property products List of products included in the order
 * @property isStatusError Whether the status represents an error state
 */
data class AMSIapOrderDetailsValue(
    val orderId: String = "",
    val status: String = "",
    val date: String = "",
    val subtotal: String = "",
    val total: String = "",
    val orderIdLabel: String = "Order ID",
    val statusLabel: String = "Status",
    val dateLabel: String = "Date",
    val subtotalLabel: String = "Subtotal",
    val totalLabel: String = "Total",
    val priceSummaryTitle: String = "Price Summary",
    val products: List<AMSOrderProductItem> = emptyList(),
    val isStatusError: Boolean = false
)
