/*
 * Layout callback that records how many lines the title used and the height of its first line. The
 * height is converted from pixels to Dp with the given density.
 */
package com.obvomex.baselibrary.product

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

internal class TitleLayoutMeasurer(
    private val density: Density,
    private val lineCount: MutableIntState,
    private val titleHeight: MutableState<Dp>,
) : (TextLayoutResult) -> Unit {
    override fun invoke(layoutResult: TextLayoutResult) {
        lineCount.intValue = layoutResult.lineCount
        // Only the first line is measured. For example, top 0 and bottom 48px at density 2 gives
        // 24.dp.
        val height = layoutResult.getLineBottom(0) - layoutResult.getLineTop(0)
        titleHeight.value = with(density) { height.toDp() }
    }
}
