/*
 * Menu action that closes the menu, deletes all WebView storage and cache, and then calls the
 * refresh callback, in that order.
 */
package com.obvomex.baselibrary.homeScreen

import android.content.Context
import android.webkit.WebStorage
import android.webkit.WebView

internal class HomeWebViewClearDataMenuAction(
    private val onDismiss: () -> Unit,
    private val context: Context,
    private val onRefresh: () -> Unit
) : () -> Unit {
    override operator fun invoke() {
        onDismiss()
        clearWebViewData(context)
        onRefresh()
    }

    private fun clearWebViewData(context: Context) {
        WebStorage.getInstance().deleteAllData()
        // clearCache is an instance method of WebView, so a throwaway view is created only to call
        // it and is destroyed right after.
        val webView = WebView(context)
        webView.clearCache(true)
        webView.destroy()
    }
}
