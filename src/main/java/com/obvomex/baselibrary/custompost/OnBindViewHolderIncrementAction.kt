package com.obvomex.baselibrary.custompost

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.runtime.MutableState

/**
 * Removes one item from the cart. The haptic differs when the quantity is 1 or less
 * before the removal.
 */
internal class OnBindViewHolderIncrementAction(
    private val tempCartQuantity: MutableState<Int>,
    private val androidView: View,
    private val data: AMSPostListValue,
    private val adapter: AMSRelatedProductAdapter
) : () -> Unit {

    override operator fun invoke() {
        val currentQuantity = tempCartQuantity.value
        androidView.performHapticFeedback(if (currentQuantity > 1) HapticFeedbackConstants.CLOCK_TICK else HapticFeedbackConstants.VIRTUAL_KEY)
        // Clamps at zero, so a tap at quantity 0 still reports 0 instead of going negative.
        if (currentQuantity > 0) {
            tempCartQuantity.value = currentQuantity - 1
        }
        // Runs even when nothing was removed, so the cart is told the current quantity on every
        // tap.
        adapter.addToCart(data, tempCartQuantity.value)
        data.cartQuantity = tempCartQuantity.value
    }
}
