package com.obvomex.baselibrary.order

import androidx.compose.foundation.lazy.LazyListScope

/**
 * Adds exactly ten list items to the given lazy list scope, each drawn by the same shared item
 * content.
 */
internal object OrderShimmerContent : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.items(
            count = 10,
            itemContent = ComposableSingletonsAMSOrderListComposeViewKt.`lambda-1`
        )
    }

}
