/*
 * Binds a video web view into a Compose-hosted frame on each update, drawing it from a map of
 * cached web views shared by all video cells and keyed by webViewKey. The cached view is moved out
 * of any former parent and reloads its HTML only when its tag holds a different key. isLoading is
 * set both here and by the attached web view client.
 */
package com.obvomex.baselibrary.homeScreen

import android.view.MotionEvent
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.compose.runtime.MutableState

internal class AMSHomeVideoContainerUpdate(
    private val videoWebViews: MutableMap<String, WebView>,
    private val webViewKey: String,
    private val baseUrl: String,
    private val html: String,
    private val isLoading: MutableState<Boolean>
) : (FrameLayout) -> Unit {
    override fun invoke(container: FrameLayout) {
        // The web view is created only the first time a key appears, and later updates reuse it.
        val webView = videoWebViews.getOrPut(webViewKey) {
            container.context.createHomeVideoWebView()
        }

        (webView.parent as? ViewGroup)?.removeView(webView)
        // A view can have only one parent, so the cached web view is detached above before it is
        // added here.
        container.removeAllViews()
        container.addView(webView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))

        webView.setOnTouchListener { _, event ->
            onVideoTouch(videoWebViews, webViewKey, event)
            // Returning false leaves the touch to the web view itself, so the video's own controls
            // still respond.
            false
        }
        webView.webViewClient = AMSHomeVideoWebViewClient(isLoading)

        // The tag remembers which key the cached web view last loaded, so content is only reloaded on change.
        if (webView.tag != webViewKey) {
            isLoading.value = true
            webView.tag = webViewKey
            webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null)
        } else if (webView.progress >= 100) {
            isLoading.value = false
        }
    }

    private companion object {
        // Touching one video pauses all the other home videos.
        fun onVideoTouch(
            videoWebViews: Map<String, WebView>,
            webViewKey: String,
            event: MotionEvent
        ): Boolean {
            if (event.action == MotionEvent.ACTION_DOWN) {
                pauseOtherHomeVideos(videoWebViews, webViewKey)
            }
            return false
        }
    }
}
