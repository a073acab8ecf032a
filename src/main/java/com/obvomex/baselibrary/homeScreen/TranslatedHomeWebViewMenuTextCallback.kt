/*
 * Callback that stores each translated menu string in the given MutableState, so Compose readers
 * of that state recompose.
 */
package com.obvomex.baselibrary.homeScreen

import androidx.compose.runtime.MutableState

internal class TranslatedHomeWebViewMenuTextCallback(
    private val translatedText: MutableState<String>
) : (String) -> Unit {
    override operator fun invoke(translated: String) {
        translatedText.value = translated
    }
}
