/*
 * Resyncs the Compose wishlist state from the item's isWishListed flag and overwrites any local
 * value.
 */
package com.obvomex.baselibrary.product

import androidx.compose.runtime.MutableState
import com.obvomex.baselibrary.custompost.AMSPostListValue

internal fun updateWishListStatus(
    data: AMSPostListValue,
    currentWishListStatus: MutableState<Boolean>,
) {
    currentWishListStatus.value = data.isWishListed
}
