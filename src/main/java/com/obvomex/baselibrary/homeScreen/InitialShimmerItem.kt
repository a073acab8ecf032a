/*
 * Draws a loading placeholder in three parts. First comes a full-width 310 dp shimmer banner with
 * square corners. Next is a padded block holding a short title bar and two shimmer grid rows. Last
 * comes a second, wider title bar. Both column backgrounds follow value.isDarkMode, black in dark
 * mode and white otherwise, so the placeholder matches the screen theme.
 */
package com.obvomex.baselibrary.homeScreen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class InitialShimmerItem(
    private val value: AMSHomeScreenComposeValue,
) {
    @Composable
    fun invoke(item: LazyItemScope) {
        ShimmerBlock(
            height = 310.dp,
            radius = 0.dp,
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(if (value.isDarkMode) Color.Black else Color.White)
                .padding(horizontal = 15.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            ShimmerBlock(width = 105.dp, height = 10.dp, radius = 5.dp)
            Spacer(modifier = Modifier.height(14.dp))
            // The index runs 0 then 1, so the 14 dp spacer goes only after the first row, with no
            // trailing gap below the second.
            repeat(2) {
                ShimmerGridRow()
                if (it < 1) {
                    Spacer(modifier = Modifier.height(14.dp))
                }
            }
        }
        // Only start and top padding are set, so this bar sits 15 dp from the left and 20 dp down,
        // with no bottom or end inset.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(if (value.isDarkMode) Color.Black else Color.White)
                .padding(start = 15.dp, top = 20.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            ShimmerBlock(width = 135.dp, height = 10.dp, radius = 5.dp)
        }
    }
}
