package com.obvomex.baselibrary.utils

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import androidx.core.graphics.ColorUtils
import com.obvomex.baselibrary.model.AMSColorItem
import com.obvomex.baselibrary.model.AMSColorModel
import kotlin.math.roundToInt

/**
 * Colour mode, window insets and feature flags shared by the library views, plus colour parsing.
 */
object AMSColorUtils {

    /** statusString is the value stored in the app's theme preference. */
    enum class ColorMode(val statusString: String) {
        /**
         * A stored preference is matched by statusString, so renaming one of these strings would
         * stop it matching.
         */
        LIGHT("light"),
        DARK("dark"),
        DEFAULT("default")
    }

    /** The mode chosen by the user; DEFAULT follows the system night mode. */
    var colorMode: ColorMode = ColorMode.LIGHT
        /**
         * Stays LIGHT until updateColorMode is called.
         */
        private set

    /** Layout direction of the selected language. */
    var isRTL: Boolean = false
        private set

    /** Height of the status bar area the title bars pad themselves with, in px. */
    var titleHeight: Float = 0f
        private set

    /** Height of the navigation bar inset, in px. */
    var navigationHeight: Int = 0
        private set

    private var offlineModeEnabled = false
    private var freePlan = false

    fun updateColorMode(mode: ColorMode) {
        colorMode = mode
    }

    /** True when the library should draw dark: DARK, or DEFAULT while the system is in night mode. */
    fun isDarkMode(): Boolean = when (colorMode) {
        ColorMode.DARK -> true
        ColorMode.LIGHT -> false
        // Reads the system Resources rather than an activity's and is evaluated on every call, so
        // a change of device night mode shows on the next read.
        ColorMode.DEFAULT -> (Resources.getSystem().configuration.uiMode and
            Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }

    fun setRTL(rtl: Boolean) {
        isRTL = rtl
    }

    fun setTitleHeight(height: Int) {
        // Kept as Float for drawing code; the px value is unchanged, e.g. 72 becomes 72f.
        titleHeight = height.toFloat()
    }

    fun setNavigationHeight(height: Int) {
        navigationHeight = height
    }

    fun setOfflineModeEnabled(enabled: Boolean) {
        offlineModeEnabled = enabled
    }

    fun isOfflineModeEnabled(): Boolean = offlineModeEnabled

    fun setFreePlan(isFree: Boolean) {
        freePlan = isFree
    }

    fun isFreePlan(): Boolean = freePlan

    /**
     * Parses "#RGB", "#RRGGBB" or "#AARRGGBB" (the '#' is optional); null when it is not a colour.
     */
    fun parseHex(hex: String?): Int? {
        // Null gives null; surrounding whitespace and one leading '#' are removed first.
        var value = hex?.trim()?.removePrefix("#") ?: return null
        // Color.parseColor takes no three-digit form, so each digit is doubled: "f0a" becomes
        // "ff00aa".
        if (value.length == 3) value = value.map { "$it$it" }.joinToString("")
        // Only 6 or 8 digits reach the parser; any other length, empty included, gives null.
        if (value.length != 6 && value.length != 8) return null
        return try {
            Color.parseColor("#$value")
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /** The item's colour with its alpha (0..1) applied; [fallback] when the hex does not parse. */
    fun getColorInt(item: AMSColorItem?, fallback: Int = Color.BLACK): Int {
        // An alpha written in an 8-digit hex is replaced by the item's alpha below.
        val color = parseHex(item?.hex) ?: return fallback
        // No alpha means opaque, and values outside 0..1 are clamped; 0.5 gives round(127.5) =
        // 128.
        val alpha = (item?.alpha ?: 1f).coerceIn(0f, 1f)
        return ColorUtils.setAlphaComponent(color, (alpha * 255).roundToInt())
    }

    /** The first colour of the model (the start of a gradient) as an ARGB int. */
    fun getCustomColorInt(colorModel: AMSColorModel?): Int =
        getColorInt(colorModel?.colorList?.firstOrNull())
}
