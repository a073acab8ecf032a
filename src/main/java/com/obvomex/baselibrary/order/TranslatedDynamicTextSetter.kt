/*
 * Stores each received text in the held MutableState, replacing the previous value, so Compose
 * readers of it recompose.
 */
package com.obvomex.baselibrary.order

import androidx.compose.runtime.MutableState

internal class TranslatedDynamicTextSetter(private val translated: MutableState<String>) : (String) -> Unit {
    override fun invoke(text: String) {
        translated.value = text
    }

}
