/*
 * Adds one unit of a product to the cart on tap, limited by its stock. The quantity state is
 * raised first, then passed to the adapter's addToCart and written to the item, so the state and
 * the item hold the same count.
 */
package com.obvomex.baselibrary.product

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.runtime.MutableIntState
import com.obvomex.baselibrary.custompost.AMSPostListValue

internal class CartAddClickAlt(
    private val data: AMSPostListValue,
    private val tempCartQuantity: MutableIntState,
    private val androidView: View,
    private val adapter: AMSProductListComposeAdapter,
) : () -> Unit {
    override fun invoke() {
        // A stockValue of -1 means no limit is checked before incrementing.
        if (data.stockValue != -1) {
            // With stockValue 2, a count of 2 gets REJECT feedback and no change. A count of 1
            // becomes 2.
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
