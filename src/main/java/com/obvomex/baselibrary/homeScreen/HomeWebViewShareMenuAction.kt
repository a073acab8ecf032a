/*
 * Called as a plain function, it dismisses the menu first and then passes the context and url to
 * shareHomeWebViewUrl.
 */
package com.obvomex.baselibrary.homeScreen

import android.content.Context

internal class HomeWebViewShareMenuAction(
    private val onDismiss: () -> Unit,
    private val context: Context,
    private val url: String
) : () -> Unit {
    override operator fun invoke() {
        onDismiss()
        shareHomeWebViewUrl(
            context,
            url
        )
    }
}
