/*
 * Stores a received title translation in two places: the Compose text state that drives
 * recomposition and the item's itemTitleTrans field.
 */
package com.obvomex.baselibrary.product

import androidx.compose.runtime.MutableState
import com.obvomex.baselibrary.custompost.AMSPostListValue

internal class ItemTitleTranslationUpdater(
    private val data: AMSPostListValue,
    private val itemTitleText: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(translation: String) {
        itemTitleText.value = translation
        data.itemTitleTrans = translation
    }
}
