/*
 * Tap handler that only plays CLOCK_TICK feedback on the held view. It changes no cart or item
 * state.
 */
package com.obvomex.baselibrary.product

import android.view.HapticFeedbackConstants
import android.view.View

internal class HapticOnlyClick(
    private val androidView: View,
) : () -> Unit {
    override fun invoke() {
        androidView.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
    }
}
