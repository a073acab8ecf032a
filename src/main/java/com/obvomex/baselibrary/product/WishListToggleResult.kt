/*
 * Completion callback for a wishlist request. On failure, the Compose state and the item's flag go
 * back to the value before the tap. On success, both are set to the requested value.
 */
package com.obvomex.baselibrary.product

import androidx.compose.runtime.MutableState
import com.obvomex.baselibrary.custompost.AMSPostListValue

internal class WishListToggleResult(
    private val previousWishListStatus: Boolean,
    private val data: AMSPostListValue,
    private val requestedWishListStatus: Boolean,
    private val currentWishListStatus: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(isSuccess: Boolean) {
        // Example: false before the tap and true requested. isSuccess false puts both back to
        // false.
        if (!isSuccess) {
            currentWishListStatus.value = previousWishListStatus
            data.isWishListed = previousWishListStatus
        } else {
            data.isWishListed = requestedWishListStatus
            currentWishListStatus.value = requestedWishListStatus
        }
    }
}
