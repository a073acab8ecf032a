/*
 * Plays CLOCK_TICK feedback on the held view when invoked. It changes no cart, wishlist or item
 * state.
 */
package com.obvomex.baselibrary.product

import android.view.HapticFeedbackConstants
import android.view.View

internal class HapticOnlyClickAlt(
    private val androidView: View,
) : () -> Unit {
    override fun invoke() {
        androidView.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
    }
}
