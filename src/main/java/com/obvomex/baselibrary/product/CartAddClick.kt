/*
 * Handles a tap that adds one unit of a product to the cart, limited by its stock. The Compose
 * quantity is raised first, then the new count goes to the adapter's addToCart and is copied to
 * the item's cartQuantity, so the state and the item stay equal.
 */
package com.obvomex.baselibrary.product

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.runtime.MutableIntState
import com.obvomex.baselibrary.custompost.AMSPostListValue

internal class CartAddClick(
    private val tempCartQuantity: MutableIntState,
    private val data: AMSPostListValue,
    private val androidView: View,
    private val adapter: AMSProductListComposeAdapter,
) : () -> Unit {
    override fun invoke() {
        // A stockValue of -1 skips the stock check, so the count can keep growing.
        if (data.stockValue != -1) {
            // With stockValue 3, counts 0 to 2 step up. At 3 the tap only gives REJECT feedback
            // and changes nothing.
            if (tempCartQuantity.intValue < data.stockValue) {
                androidView.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                tempCartQuantity.intValue += 1
                adapter.addToCart(data, tempCartQuantity.intValue)
                data.cartQuantity = tempCartQuantity.intValue
            } else {
                androidView.performHapticFeedback(HapticFeedbackConstants.REJECT)
            }
        } else {
            androidView.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            tempCartQuantity.intValue += 1
            adapter.addToCart(data, tempCartQuantity.intValue)
            data.cartQuantity = tempCartQuantity.intValue
        }
    }
}
