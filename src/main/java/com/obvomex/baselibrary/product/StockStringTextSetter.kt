/*
 * Writes the received translation into the stockStringText Compose state, replacing its previous
 * value.
 */
package com.obvomex.baselibrary.product

import androidx.compose.runtime.MutableState

internal class StockStringTextSetter(
    private val stockStringText: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(translation: String) {
        stockStringText.value = translation
    }
}
