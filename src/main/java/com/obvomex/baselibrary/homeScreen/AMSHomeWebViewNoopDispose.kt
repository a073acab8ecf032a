/*
 * DisposableEffect result for cases with nothing to clean up.
 */
package com.obvomex.baselibrary.homeScreen

import androidx.compose.runtime.DisposableEffectResult

internal class AMSHomeWebViewNoopDispose : DisposableEffectResult {
    override fun dispose() = Unit
}
