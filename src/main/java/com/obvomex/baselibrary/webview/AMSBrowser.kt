package com.obvomex.baselibrary.webview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The library's web view: JavaScript on, links stay inside, and page scripts reach the app through
 * [FormSubmitInterface] (exposed as `Android`): form posts, window.open redirects, print and close,
 * and [SpeechSynthesisInterface] (exposed as `AndroidSpeech`): text to speech, shut down by [destroy].
 * Closing with no history left calls [onCloseListener].
 */
@SuppressLint("SetJavaScriptEnabled")
open class AMSBrowser @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    /** The context the browser was created with (normally the hosting activity). */
    val appContext: Context? = context
    var onCloseListener: (() -> Unit)? = null
    private val speechSynthesis = SpeechSynthesisInterface(context)

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // A plain WebViewClient keeps link navigation inside this view.
        webViewClient = WebViewClient()
        AMSWebViewCompat.enableBackForwardCache(settings)
        addJavascriptInterface(FormSubmitInterface(this), "Android")
        addJavascriptInterface(speechSynthesis, "AndroidSpeech")
    }

    override fun destroy() {
        // Speech is shut down before the WebView itself is destroyed.
        speechSynthesis.destroy()
        super.destroy()
    }

    /** Posts [postData] (an url-encoded form body) to [postUrl]. */
    fun callPostUrl(postUrl: String?, postData: String?) {
        // A null or empty url does nothing. Null data posts an empty body.
        if (postUrl.isNullOrEmpty()) return
        postUrl(postUrl, (postData ?: "").toByteArray())
    }

    fun onRedirect(url: String) = loadUrl(url)

    fun onClose() {
        // Walks back one history step first. The listener runs only with no history left, and a
        // null listener does nothing.
        if (canGoBack()) goBack() else onCloseListener?.invoke()
    }
}
