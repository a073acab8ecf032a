/*
 * Fills a LazyListScope with one indicator dot per count: the row gets totalDots items, each built
 * from the same four settings.
 */
package com.obvomex.baselibrary.product

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.graphics.Color as ComposeColor

/**
 * @param totalDots the dots count
 * */
class DotsIndicatorItemsBuilder(
    private val totalDots: Int,
    private val selectedIndex: Int,
    private val selectedColor: ComposeColor,
    private val unSelectedColor: ComposeColor
) {
    operator fun invoke(lazyRow: LazyListScope) {
        lazyRow.items(totalDots) {
            // A fresh item is built for each composed index and called with that index.
            with(DotsIndicatorItem(
                selectedIndex,
                selectedColor,
                unSelectedColor,
                totalDots
            )) { invoke(it) }
        }
    }
}
