/*
 * Handles a tap that removes one unit from the local cart quantity and copies the result to the
 * item. It does not notify the adapter.
 */
package com.obvomex.baselibrary.product

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.runtime.MutableIntState
import com.obvomex.baselibrary.custompost.AMSPostListValue

internal class CartDecrementClick(
    private val tempCartQuantity: MutableIntState,
    private val androidView: View,
    private val data: AMSPostListValue,
) : () -> Unit {
    override fun invoke() {
        // Feedback is chosen before the decrement: CLOCK_TICK while more than one remains,
        // VIRTUAL_KEY when this tap reaches zero or the count is already zero.
        androidView.performHapticFeedback(
            if (tempCartQuantity.intValue > 1) {
                HapticFeedbackConstants.CLOCK_TICK
            } else {
                HapticFeedbackConstants.VIRTUAL_KEY
            },
        )
        // Keeps the count from going below zero. At zero the item is still rewritten with 0.
        if (tempCartQuantity.intValue > 0) {
            tempCartQuantity.intValue--
        }
        data.cartQuantity = tempCartQuantity.intValue
    }
}
