package com.obvomex.baselibrary.homeScreen

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp

/**
 * Handles in-WebView navigation for App Paragraph sections.
 * Links are passed to [openParagraphExternalLink]; once a page has finished loading,
 * its height measurement is scheduled.
 */
class ParagraphWebViewClient(
    private val heightState: MutableState<Dp>,
) : WebViewClient() {

    @Suppress("DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A null request leaves the navigation to the WebView itself rather than intercepting it.
        val url = request?.url ?: return false
        return openParagraphExternalLink(view?.context, url)
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // The legacy overload is routed through the same handler as the request-based one, so both
        // API paths behave alike.
        val uri = url?.let(Uri::parse) ?: return false
        return openParagraphExternalLink(view?.context, uri)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        // Measuring needs a live view, so a null view skips scheduling.
        if (view == null) return
        scheduleParagraphHeightMeasures(view, heightState)
    }
}
