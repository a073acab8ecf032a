/*
 * Builds a consent screen from an AMSConsentViewValue. Each colour is parsed from a hex string
 * with a separate alpha and has its own fallback, and the alignment string sets the column's
 * vertical gravity. The listener is read at click time, so setConsentListener may come before or
 * after openConsentScreen.
 */
package com.obvomex.baselibrary.consentview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import androidx.core.graphics.ColorUtils
import com.obvomex.baselibrary.login.AMSFormKit as K
import com.obvomex.baselibrary.utils.AMSColorUtils
import kotlin.math.roundToInt

/** Consent screen: heading, description, accept and (optional) dismiss button over an optional background. */
class AMSConsentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * While null, taps on all three buttons are ignored.
     */
    private var listener: AMSConsentViewListener? = null

    fun setConsentListener(listener: AMSConsentViewListener?) { this.listener = listener }

    /**
     * Alpha is clamped to 0..1 and scaled to 0..255, e.g. 0.5 gives 128 and 1.5 gives 255; a hex
     * that parseHex cannot read gives the fallback, with no alpha applied to it.
     */
    private fun color(hex: String?, alpha: Float, fallback: Int): Int =
        AMSColorUtils.parseHex(hex)?.let { ColorUtils.setAlphaComponent(it, (alpha.coerceIn(0f, 1f) * 255).roundToInt()) } ?: fallback

    fun openConsentScreen(value: AMSConsentViewValue) {
        val col = K.screen(this, null, null, null)
        K.background(this, value.background)
        // Matched after lowercasing, so "Top" counts; any other value means vertically centred.
        col.gravity = when (value.alignment.lowercase()) { "top" -> Gravity.TOP; "bottom" -> Gravity.BOTTOM; else -> Gravity.CENTER_VERTICAL }
        val primary = color(value.primaryTextColor, value.primaryTextColorAlpha, K.textColor)
        val secondary = color(value.secondaryTextColor, value.secondaryTextColorAlpha, K.subColor)
        val buttonBg = color(value.buttonBackgroundColor, value.buttonBackgroundColorAlpha, Color.BLACK)
        val buttonFg = color(value.buttonTextColor, value.buttonTextColorAlpha, Color.WHITE)
        // The close cross is added whatever showDismissButton says.
        K.link(col, "\u2715", secondary) { listener?.onCloseBtnClick() }.gravity = Gravity.END
        K.text(col, value.consentHeading, 22f, primary, bold = true, gravity = Gravity.CENTER)
        K.text(col, value.consentDescription, 15f, secondary, gravity = Gravity.CENTER)
        K.button(col, value.acceptButtonText, buttonBg, buttonFg) { listener?.onAcceptBtnClick() }
        if (value.showDismissButton) K.link(col, value.closeButtonText, secondary) { listener?.onDismissBtnClick() }.gravity = Gravity.CENTER
    }
}
