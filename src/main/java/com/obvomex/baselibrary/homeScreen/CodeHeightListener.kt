/*
 * Turns a reported code-content height into a call to applyCodeContentHeight, binding the height
 * state, the auto-height cap and the WebView key that the call needs.
 */
package com.obvomex.baselibrary.homeScreen

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import android.webkit.WebView

internal class CodeHeightListener(
    private val heightState: MutableState<Dp>,
    private val maxAutoHeightDp: Float,
    private val codeWebViews: MutableMap<String, WebView>,
    private val codeWebViewKey: String,
) : (Float) -> Unit {
    /**
     * The WebView is looked up by key on each call, not at construction, so the call sees the map
     * as it is at that moment. If no view is stored under the key, null is passed.
     */
    override fun invoke(height: Float) {
        applyCodeContentHeight(
            heightPx = height,
            heightState = heightState,
            maxAutoHeightDp = maxAutoHeightDp,
            webView = codeWebViews[codeWebViewKey],
            codeWebViewKey = codeWebViewKey
        )
    }
}
