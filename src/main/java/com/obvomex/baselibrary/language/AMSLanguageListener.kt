/*
 * Callback contract for a language screen: reports taps on the title bar's left button and
 * language picks, and passes dismiss and confirm callbacks.
 */
package com.obvomex.baselibrary.language

import com.obvomex.baselibrary.titlebar.AMSTitleBar

interface AMSLanguageListener {
    fun onLeftButtonClicked(leftButton: AMSTitleBar.LeftButtonType)

    fun onLanguageSelected(
        languageName: String,
        languageCode: String,
        languageTitle: String,
        onBottomSheetDismiss: () -> Unit,
        onLanguageChangeConfirm: () -> Unit
    )
}
