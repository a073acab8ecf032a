package com.obvomex.baselibrary.shimmerCompose

import androidx.compose.ui.graphics.Color
import com.obvomex.baselibrary.utils.AMSColorUtils

/**
 * Colours of the loading placeholders: [shimmerColor] for the blocks, [shimmerBackColor] behind a
 * placeholder screen and [shimmerBackColorBox] for its cards. [updateColor] re-reads the colour
 * mode, so placeholders follow a switch between light and dark.
 */
object AMSShimmerCompose {

    /**
     * Gives the property getter a fixed JVM name distinct from getShimmerColor() below.
     */
    @get:JvmName("shimmerColorValue")
    var shimmerColor: Color = Color(0xFFE0E0E0)
        private set
    var shimmerBackColor: Color = Color(0xFFF5F5F5)
        private set
    var shimmerBackColorBox: Color = Color.White
        private set

    /**
     * The first access already matches the current colour mode.
     */
    init {
        updateColor()
    }

    /**
     * These are plain fields, not Compose state. Placeholders already drawn keep the old colours
     * until they read them again.
     */
    fun updateColor() {
        val dark = AMSColorUtils.isDarkMode()
        shimmerColor = if (dark) Color(0xFF2C2C2C) else Color(0xFFE0E0E0)
        shimmerBackColor = if (dark) Color(0xFF121212) else Color(0xFFF5F5F5)
        shimmerBackColorBox = if (dark) Color(0xFF1E1E1E) else Color.White
    }

    fun getShimmerColor(): Color = shimmerColor
}
