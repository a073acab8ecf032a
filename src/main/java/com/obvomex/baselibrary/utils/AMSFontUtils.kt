package com.obvomex.baselibrary.utils

import android.graphics.Typeface
import androidx.compose.ui.text.font.FontFamily

/**
 * Fonts downloaded by the app at start-up, shared with the library views. Typefaces serve
 * classic Views, font families serve Compose. Until fonts are pushed here, every getter returns
 * null and the views keep their bundled fonts.
 */
object AMSFontUtils {

    private var paragraphTypeface: Typeface? = null
    private var headingTypeface: Typeface? = null
    private var paragraphFont: FontFamily? = null
    private var headingFont: FontFamily? = null

    var paragraphFontUrl: String? = null
        private set
    var headingFontUrl: String? = null
        private set

    /** True once the app has supplied at least one dynamic font. */
    val hasDynamicFonts: Boolean
        get() = paragraphTypeface != null || headingTypeface != null || paragraphFont != null || headingFont != null

    /**
     * The JVM name keeps this getter from clashing with getCurrentParagraphFont() below, which has
     * the same signature.
     */
    @get:JvmName("currentParagraphFontValue")
    val currentParagraphFont: FontFamily? get() = paragraphFont

    /**
     * Renamed for the same clash with getCurrentHeadingFont().
     */
    @get:JvmName("currentHeadingFontValue")
    val currentHeadingFont: FontFamily? get() = headingFont

    fun getCurrentParagraphFont(): FontFamily? = paragraphFont

    fun getCurrentHeadingFont(): FontFamily? = headingFont

    fun getCurrentParagraphTypeface(): Typeface? = paragraphTypeface

    fun getCurrentHeadingTypeface(): Typeface? = headingTypeface

    /**
     * Replaces all six values, so a null argument clears whatever was set for that slot before.
     */
    fun updateFontsWithBothFormats(
        paragraphTypeface: Typeface?,
        headingTypeface: Typeface?,
        paragraphFontFamily: FontFamily?,
        headingFontFamily: FontFamily?,
        paragraphFontUrl: String?,
        headingFontUrl: String?
    ) {
        this.paragraphTypeface = paragraphTypeface
        this.headingTypeface = headingTypeface
        this.paragraphFont = paragraphFontFamily
        this.headingFont = headingFontFamily
        this.paragraphFontUrl = paragraphFontUrl
        this.headingFontUrl = headingFontUrl
    }

    /** Legacy path: only a paragraph Typeface is known; Compose gets a family built from it. */
    fun updateCurrentFontWithTypeface(typeface: Typeface?) {
        paragraphTypeface = typeface
        // A null typeface clears both the Typeface and the Compose family; heading fonts and URLs
        // are left as they are.
        paragraphFont = typeface?.let { FontFamily(it) }
    }

    /**
     * Afterwards hasDynamicFonts is false and the views fall back to their bundled fonts.
     */
    fun clearDynamicFonts() {
        paragraphTypeface = null
        headingTypeface = null
        paragraphFont = null
        headingFont = null
        paragraphFontUrl = null
        headingFontUrl = null
    }
}
