/*
 * WishListClick passes this to adapter.wishlistClicked as the result callback. Each branch writes
 * both the MutableState, through the adapter's setter, and data.isWishListed, so the displayed
 * status and the model flag end up equal in either case.
 */
package com.obvomex.baselibrary.product

import androidx.compose.runtime.MutableState
import com.obvomex.baselibrary.custompost.AMSPostListValue

// Keeps the requested status on success, restores the previous one on failure.
class WishListRollback(
    private val previousWishListStatus: Boolean,
    private val data: AMSPostListValue,
    private val requestedWishListStatus: Boolean,
    private val currentWishListStatus: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (!success) {
            AMSProductListComposeAdapter.setWishListState(currentWishListStatus, previousWishListStatus)
            data.isWishListed = previousWishListStatus
        } else {
            data.isWishListed = requestedWishListStatus
            AMSProductListComposeAdapter.setWishListState(currentWishListStatus, requestedWishListStatus)
        }
    }
}
