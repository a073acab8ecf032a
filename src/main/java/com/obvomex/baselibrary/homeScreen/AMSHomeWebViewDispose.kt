/*
 * Cleanup returned from a DisposableEffect that detaches the lifecycle observer and pauses the web
 * view.
 */
package com.obvomex.baselibrary.homeScreen

import android.webkit.WebView
import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class AMSHomeWebViewDispose(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val webView: WebView
) : DisposableEffectResult {
    override fun dispose() {
        // Removing the observer stops later lifecycle events from reaching the web view after it
        // has left.
        lifecycleOwner.lifecycle.removeObserver(observer)
        webView.onPause()
    }
}
