/*
 * Holds one shared lazy-list item lambda that draws a shimmer placeholder for each index.
 */
package com.obvomex.baselibrary.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object ComposableSingletonsAMSOrderListComposeViewKt {
    /**
     * Every third index, starting at 0, passes true.
     */
    internal val `lambda-1`: @Composable LazyItemScope.(Int) -> Unit = { it: Int ->
        CreateOrderMainShimmer(
            it % 3 == 0
        )
    }
}
