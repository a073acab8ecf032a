/*
 * Callback that writes the received translated string into the stock status Compose state. Readers
 * of that state then recompose.
 */
package com.obvomex.baselibrary.product

import androidx.compose.runtime.MutableState

internal class StockStatusTextSetter(
    private val stockStatusText: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(translation: String) {
        stockStatusText.value = translation
    }
}
