/*
 * Increments the cart quantity only when the Boolean flag is false. The new count goes to the
 * adapter's addToCart and is copied to the item.
 */
package com.obvomex.baselibrary.product

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.runtime.MutableIntState
import com.obvomex.baselibrary.custompost.AMSPostListValue

internal class CartIncrementOnToggleAlt(
    private val tempCartQuantity: MutableIntState,
    private val androidView: View,
    private val data: AMSPostListValue,
    private val adapter: AMSProductListComposeAdapter,
) : (Boolean) -> Unit {
    override fun invoke(isCartEmpty: Boolean) {
        // Unlike the add-click handlers, stockValue is not checked here. The count rises by one on
        // each false call.
        if (!isCartEmpty) {
            tempCartQuantity.intValue += 1
            androidView.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            adapter.addToCart(data, tempCartQuantity.intValue)
            data.cartQuantity = tempCartQuantity.intValue
        }
    }
}
