/*
 * Callback that writes each translated string it receives into the given MutableState, replacing
 * the previous value.
 */
package com.obvomex.baselibrary.homeScreen

import androidx.compose.runtime.MutableState

internal class RememberHomeTranslatedTextCallback(
    private val translatedText: MutableState<String>
) : (String) -> Unit {
    override operator fun invoke(translated: String) {
        translatedText.value = translated
    }
}
