/*
 * Flips the wishlist state on tap before any reply arrives. The Compose state and the item's flag
 * take the new value at once, then the adapter is asked to apply it, along with a
 * WishListToggleResult that can undo the change.
 */
package com.obvomex.baselibrary.product

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.runtime.MutableState
import com.obvomex.baselibrary.custompost.AMSPostListValue

internal class WishListToggleClick(
    private val androidView: View,
    private val data: AMSPostListValue,
    private val adapter: AMSProductListComposeAdapter,
    private val currentWishListStatus: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        androidView.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
        // The old value is captured before the flip so the result callback can restore it on
        // failure.
        val previousWishListStatus = currentWishListStatus.value
        val requestedWishListStatus = !currentWishListStatus.value
        currentWishListStatus.value = requestedWishListStatus
        data.isWishListed = requestedWishListStatus
        // itemId must be non-null here, or !! throws after the state and flag have already been
        // flipped.
        adapter.wishlistClicked(
            data.itemId!!,
            requestedWishListStatus,
            WishListToggleResult(previousWishListStatus, data, requestedWishListStatus, currentWishListStatus),
        )
    }
}
