/*
 * WebView client that, when a page finishes, clears the loading flag and, unless a fixed height
 * was configured, schedules height measurements that feed heightState, capped by maxAutoHeightDp.
 */
package com.obvomex.baselibrary.homeScreen

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp

internal class WebViewHeightClient(
    private val configuredHeight: Dp?,
    private val heightState: MutableState<Dp>,
    private val maxAutoHeightDp: Float,
    private val codeWebViewKey: String,
    private val isLoading: MutableState<Boolean>,
) : WebViewClient() {
    override fun onPageFinished(webView: WebView?, url: String?) {
        // With a null view, neither the loading flag nor the height is touched.
        if (webView == null) return
        isLoading.value = false
        // A non-null configuredHeight means the size is fixed, so no measuring is scheduled.
        if (configuredHeight == null) {
            webView.scheduleCodeHeightMeasures(heightState, maxAutoHeightDp, codeWebViewKey)
        }
    }
}
