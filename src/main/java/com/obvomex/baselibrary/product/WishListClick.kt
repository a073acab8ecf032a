/*
 * Handles a wishlist tap optimistically: it gives haptic feedback and flips the displayed status
 * and the item's flag at once. It then asks the adapter to apply the change, passing a
 * WishListRollback that settles both values when the result arrives.
 */
package com.obvomex.baselibrary.product

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.runtime.MutableState
import com.obvomex.baselibrary.custompost.AMSPostListValue

class WishListClick(
    private val androidView: View,
    private val data: AMSPostListValue,
    private val adapter: AMSProductListComposeAdapter,
    private val currentWishListStatus: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        androidView.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)

        // The previous value is captured before the flip so the rollback can restore it; the
        // requested value is its negation, so false becomes true.
        val previousWishListStatus = AMSProductListComposeAdapter.getWishListState(currentWishListStatus)
        val requestedWishListStatus = !AMSProductListComposeAdapter.getWishListState(currentWishListStatus)
        AMSProductListComposeAdapter.setWishListState(currentWishListStatus, requestedWishListStatus)
        data.isWishListed = requestedWishListStatus

        adapter.wishlistClicked(
            data.itemId!!,
            requestedWishListStatus,
            WishListRollback(previousWishListStatus, data, requestedWishListStatus, currentWishListStatus)
        )
    }
}
