/*
 * WebViewClient that mirrors page loading into a Compose state, setting it true when a page starts
 * and false when it finishes.
 */
package com.obvomex.baselibrary.homeScreen

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState

internal class AMSHomeVideoWebViewClient(
    private val isLoading: MutableState<Boolean>
) : WebViewClient() {
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        isLoading.value = true
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        isLoading.value = false
    }
}
