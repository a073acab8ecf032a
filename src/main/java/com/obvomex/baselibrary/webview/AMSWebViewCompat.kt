/*
 * Turns on the WebView back/forward cache only when the installed WebView provider reports support
 * for it, logging the outcome either way.
 */
package com.obvomex.baselibrary.webview

import android.webkit.WebSettings
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.obvomex.baselibrary.utils.CommonUtils

object AMSWebViewCompat {

    fun enableBackForwardCache(settings: WebSettings) {
        // The feature check comes first because WebSettingsCompat setters throw on providers that
        // lack the feature.
        if (!WebViewFeature.isFeatureSupported(WebViewFeature.BACK_FORWARD_CACHE)) {
            CommonUtils.showLogs("AMSWebViewCompat - BackForwardCache not supported on this WebView version")
            return
        }
        try {
            WebSettingsCompat.setBackForwardCacheEnabled(settings, true)
            CommonUtils.showLogs("AMSWebViewCompat - BackForwardCache enabled")
        } catch (e: Exception) {
            // Any other failure is only logged, and the settings are left as they were.
            CommonUtils.showException(e)
        }
    }
}
