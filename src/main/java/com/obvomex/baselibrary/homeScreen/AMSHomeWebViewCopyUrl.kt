/*
 * Menu action that closes the menu first, then copies the url through copyHomeWebViewUrl.
 */
package com.obvomex.baselibrary.homeScreen

import android.content.Context

internal class AMSHomeWebViewCopyUrl(
    private val onDismiss: () -> Unit,
    private val context: Context,
    private val url: String
) : () -> Unit {
    override fun invoke() {
        onDismiss()
        copyHomeWebViewUrl(context, url)
    }
}
