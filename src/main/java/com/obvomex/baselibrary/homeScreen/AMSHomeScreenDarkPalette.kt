/*
 * Fixed dark-theme colors for the home screen, plus helpers that pick alternating section
 * backgrounds and half-transparent arrow colors.
 */
package com.obvomex.baselibrary.homeScreen

import androidx.compose.ui.graphics.Color

internal object AMSHomeScreenDarkPalette {
    val sectionEven: Color = Color.Black
    val sectionOdd: Color = Color(0xFF1E1E1E)
    val text: Color = Color.White
    val lightText: Color = Color(0xFF808080)
    val itemBackground: Color = Color(0xFF414141)
    val arrow: Color = Color.White.copy(alpha = 0.5f)

    /**
     * For example, index 4 gives sectionEven and index 3 gives sectionOdd; a negative odd index
     * (-1 % 2 is -1) also gives sectionOdd.
     */
    fun sectionBackground(index: Int): Color {
        return if (index % 2 == 0) sectionEven else sectionOdd
    }

    fun listCellNavigationArrowColor(textColor: Color): Color =
        textColor.copy(alpha = 0.5f)
}
