/*
 * Helpers for a lazy list of orders: a row key, a block of loading placeholders and the composable
 * for one order card. The card reads the order at the given index, translates its status and lays
 * out two header rows with SpaceBetween, so the first text sits at the start and the second at the
 * end. Products follow only when the order has any. The caller passes in all colours; fonts come
 * from AMSFontUtils, with the heading font falling back to the paragraph font.
 */
package com.obvomex.baselibrary.order

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvomex.baselibrary.utils.AMSFontUtils

/** Row key of the order at [index]: its id (unique within the list). */
internal fun orderItemKey(orders: List<AMSOrderListItem>, index: Int): Any = OrderIdKeySelector(orders[index])

/** Ten placeholder rows shown while the orders load. */
internal fun LazyListScope.orderShimmerItems() = OrderShimmerContent(this)

/**
 * One order card, laid out like its shimmer: order number and status, date and total, a divider,
 * then the order's products. A tap reports the order to [onOrderClick].
 */
@Composable
internal fun orderItemContent(
    orders: List<AMSOrderListItem>,
    index: Int,
    borderColor: Color,
    boxBackColor: Color,
    onOrderClick: (AMSOrderListItem) -> Unit,
    sepColor: Color,
    secondary2Color: Color,
    primaryColor: Color,
    secondaryColor: Color
) {
    // The index must lie within orders; an index out of range throws IndexOutOfBoundsException.
    val order = orders[index]
    // The status is shown through rememberTranslatedDynamicText, not as the raw order.status.
    val status = rememberTranslatedDynamicText(order.status)
    // clip comes before background so the fill follows the rounded corners, and the border uses
    // the same shape. clickable comes before padding, so the padded edge of the card also responds
    // to taps.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(boxBackColor)
            .border(1.dp, borderColor, RoundedCornerShape(10.dp))
            .clickable(onClick = OrderClickAction(onOrderClick, order))
            .padding(12.dp),
        verticalArrangement = Arrangement.Top
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // When no heading font is set, the order number uses the paragraph font.
            Text(order.orderId, color = primaryColor, fontSize = 14.sp, fontFamily = AMSFontUtils.currentHeadingFont ?: AMSFontUtils.currentParagraphFont)
            Text(status, color = secondaryColor, fontSize = 12.sp, fontFamily = AMSFontUtils.currentParagraphFont)
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(order.date, color = secondary2Color, fontSize = 12.sp, fontFamily = AMSFontUtils.currentParagraphFont)
            Text(order.totalText, color = primaryColor, fontSize = 12.sp, fontFamily = AMSFontUtils.currentParagraphFont)
        }
        // With no products, both the divider and the product column are skipped, so the card ends
        // after the total row.
        if (order.products.isNotEmpty()) {
            // padding comes before height, so the Box is 17 dp tall in all: a 16 dp transparent
            // gap, then a 1 dp line drawn in sepColor.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .height(1.dp)
                    .background(sepColor)
            )
            Column(modifier = Modifier.padding(top = 6.dp)) {
                // Products are drawn in list order, stacked inside this Column.
                for (product in order.products) ProductRow(product, primaryColor, secondaryColor)
            }
        }
    }
}
