package com.obvomex.baselibrary.homeScreen

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

/**
 * The bridge looks up its listener by key on every call, so a listener removed or replaced in
 * homeCodeHeightListeners takes effect immediately; an unknown key drops the height.
 */
@SuppressLint("JavascriptInterface")
internal class HomeCodeHeightBridge(private val key: String) {
    // Called from page script; the registered listener runs on the main thread.
    @JavascriptInterface
    fun onHeight(height: Float) {
        (homeCodeHeightListeners[key] as? ((Float) -> Unit))?.let { listener ->
            Handler(Looper.getMainLooper()).post { listener(height) }
        }
    }
}
