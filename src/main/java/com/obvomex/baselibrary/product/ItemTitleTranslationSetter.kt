/*
 * Takes a translated title and writes it to the Compose title state, so readers recompose, and to
 * the item's itemTitleTrans field.
 */
package com.obvomex.baselibrary.product

import androidx.compose.runtime.MutableState
import com.obvomex.baselibrary.custompost.AMSPostListValue

internal class ItemTitleTranslationSetter(
    private val data: AMSPostListValue,
    private val itemTitleText: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(translation: String) {
        itemTitleText.value = translation
        data.itemTitleTrans = translation
    }
}
