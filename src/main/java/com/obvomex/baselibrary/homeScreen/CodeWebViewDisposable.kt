/*
 * Disposal result that removes the code-height listener stored under its key from
 * homeCodeHeightListeners when the effect leaves composition.
 */
package com.obvomex.baselibrary.homeScreen

import androidx.compose.runtime.DisposableEffectResult

internal class CodeWebViewDisposable(
    private val codeWebViewKey: String,
) : DisposableEffectResult {
    override fun dispose() {
        homeCodeHeightListeners.remove(codeWebViewKey)
    }
}
