package com.obvomex.baselibrary.custompost

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.runtime.MutableState

/**
 * Adds one item to the cart. A positive stock quantity caps the cart quantity and a
 * rejection haptic is played at the limit; otherwise the quantity is unbounded.
 */
internal class OnBindViewHolderStockAction(
    private val data: AMSPostListValue,
    private val tempCartQuantity: MutableState<Int>,
    private val androidView: View,
    private val adapter: AMSRelatedProductAdapter
) : () -> Unit {

    override operator fun invoke() {
        val stockQuantity = data.stockQuantity
        // A stock quantity of zero or below is treated as no limit, not as out of stock.
        if (stockQuantity > 0) {
            // With stock 3, taps raise the quantity to 3 and the fourth tap only plays REJECT.
            if ((tempCartQuantity.value) < stockQuantity) {
                androidView.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                tempCartQuantity.value = tempCartQuantity.value + 1
                // The adapter gets the new total, not a delta, e.g. 2 after going from 1 to 2.
                adapter.addToCart(data, tempCartQuantity.value)
                data.cartQuantity = tempCartQuantity.value
            } else {
                androidView.performHapticFeedback(HapticFeedbackConstants.REJECT)
            }
        } else {
            androidView.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            tempCartQuantity.value = tempCartQuantity.value + 1
            adapter.addToCart(data, tempCartQuantity.value)
            data.cartQuantity = tempCartQuantity.value
        }
    }
}
