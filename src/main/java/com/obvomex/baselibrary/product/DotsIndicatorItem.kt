/*
 * Renders one dot of a page indicator inside a lazy list item: a 5 dp circle in the selected or
 * unselected color, each with the same thin border. The constructor fixes the selected index and
 * the dot count, and the lazy row supplies each item index per call.
 */
package com.obvomex.baselibrary.product

import android.graphics.Color
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.unit.dp

/**
 * Draws one dot of the indicator, followed by a spacer unless it is the last dot.
 * */
class DotsIndicatorItem(
    private val selectedIndex: Int,
    private val selectedColor: ComposeColor,
    private val unSelectedColor: ComposeColor,
    private val totalDots: Int
) {
    /**
     * Declared as an extension on LazyItemScope, so callers must bring an instance into scope with
     * with(...) inside an items block, as the builder does.
     */
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The two branches differ only in fill color.
        if (index == selectedIndex) {
            Box(
                modifier = Modifier
                    .size(5.dp)
                    .clip(CircleShape)
                    .background(selectedColor)
                    .border(0.5.dp, ComposeColor(Color.parseColor("#cfcfcf")))
            )
        } else {
            Box(
                modifier = Modifier
                    .size(5.dp)
                    .clip(CircleShape)
                    .background(unSelectedColor)
                    .border(0.5.dp, ComposeColor(Color.parseColor("#cfcfcf")))
            )
        }
        // With totalDots 3, indexes 0 and 1 get a spacer and index 2 does not.
        if (index != totalDots-1) {
            Spacer(Modifier.padding(horizontal = 2.dp))
        }
    }
}
