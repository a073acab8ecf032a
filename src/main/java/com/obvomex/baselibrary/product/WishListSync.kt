/*
 * Its suspend invoke takes a CoroutineScope and performs a single write through the adapter's
 * setter, so the UI follows the model flag, for example after a rollback has changed it.
 */
package com.obvomex.baselibrary.product

import androidx.compose.runtime.MutableState
import com.obvomex.baselibrary.custompost.AMSPostListValue
import kotlinx.coroutines.CoroutineScope

// Copies the item's wishlist flag into the displayed status.
class WishListSync(
    private val data: AMSPostListValue,
    private val currentWishListStatus: MutableState<Boolean>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        AMSProductListComposeAdapter.setWishListState(currentWishListStatus, data.isWishListed)
    }
}
