/*
 * Writes each text it receives into the held MutableState, overwriting whatever value it held
 * before.
 */
package com.obvomex.baselibrary.order

import androidx.compose.runtime.MutableState

internal class TranslatedStaticTextSetter(private val translated: MutableState<String>) : (String) -> Unit {
    override fun invoke(text: String) {
        translated.value = text
    }

}
