/*
 * Takes a Boolean flag and acts only when it is false. It adds one unit to the local quantity,
 * plays tick feedback, passes the new count to the adapter and copies it to the item.
 */
package com.obvomex.baselibrary.product

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.runtime.MutableIntState
import com.obvomex.baselibrary.custompost.AMSPostListValue

internal class CartIncrementOnToggle(
    private val tempCartQuantity: MutableIntState,
    private val androidView: View,
    private val adapter: AMSProductListComposeAdapter,
    private val data: AMSPostListValue,
) : (Boolean) -> Unit {
    override fun invoke(isCartEmpty: Boolean) {
        // No stock check is made here. A true flag leaves all state untouched.
        if (!isCartEmpty) {
            tempCartQuantity.intValue += 1
            androidView.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            adapter.addToCart(data, tempCartQuantity.intValue)
            data.cartQuantity = tempCartQuantity.intValue
        }
    }
}
