/*
 * Receives translated HTML and writes it into the shared state, so composables reading
 * translatedHtml recompose with the new text.
 */
package com.obvomex.baselibrary.homeScreen

import androidx.compose.runtime.MutableState

internal class ParagraphTranslationCallback(
    private val translatedHtml: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(translated: String) {
        translatedHtml.value = translated
    }
}
