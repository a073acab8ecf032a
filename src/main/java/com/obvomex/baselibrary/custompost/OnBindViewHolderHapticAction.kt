package com.obvomex.baselibrary.custompost

import android.view.HapticFeedbackConstants
import android.view.View

/** Plays a clock-tick haptic on the bound view. */
internal class OnBindViewHolderHapticAction(private val androidView: View) : () -> Unit {

    /**
     * Fires only the haptic; cart state and quantity are left untouched.
     */
    override operator fun invoke() {
        androidView.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
    }
}
