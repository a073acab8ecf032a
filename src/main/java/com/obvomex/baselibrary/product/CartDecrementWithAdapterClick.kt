/*
 * Removes one unit from the local cart quantity on tap. It then sends the new count to the
 * adapter's addToCart and copies it to the item.
 */
package com.obvomex.baselibrary.product

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.runtime.MutableIntState
import com.obvomex.baselibrary.custompost.AMSPostListValue

internal class CartDecrementWithAdapterClick(
    private val tempCartQuantity: MutableIntState,
    private val androidView: View,
    private val data: AMSPostListValue,
    private val adapter: AMSProductListComposeAdapter,
) : () -> Unit {
    override fun invoke() {
        // The feedback type is picked from the count before it changes. A count of 1 gives
        // VIRTUAL_KEY because this tap empties it.
        androidView.performHapticFeedback(
            if (tempCartQuantity.intValue > 1) {
                HapticFeedbackConstants.CLOCK_TICK
            } else {
                HapticFeedbackConstants.VIRTUAL_KEY
            },
        )
        if (tempCartQuantity.intValue > 0) {
            tempCartQuantity.intValue--
        }
        // The count is sent even when it is 0, or when it was already 0 and did not change.
        adapter.addToCart(data, tempCartQuantity.intValue)
        data.cartQuantity = tempCartQuantity.intValue
    }
}
