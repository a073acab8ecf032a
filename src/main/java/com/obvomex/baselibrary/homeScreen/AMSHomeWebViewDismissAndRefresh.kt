/*
 * Menu action that dismisses the menu, then runs the refresh callback.
 */
package com.obvomex.baselibrary.homeScreen

internal class AMSHomeWebViewDismissAndRefresh(
    private val onDismiss: () -> Unit,
    private val onRefresh: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onDismiss()
        onRefresh()
    }
}
