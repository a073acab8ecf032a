package com.obvomex.baselibrary.custompost

import android.view.View
import androidx.compose.runtime.MutableState

/**
 * Asks the adapter whether the item is an in-app purchase and hands the answer to
 * [OnBindViewHolderIapCallback].
 */
internal class OnBindViewHolderIapAction(
    private val adapter: AMSRelatedProductAdapter,
    private val data: AMSPostListValue,
    private val androidView: View,
    private val tempCartQuantity: MutableState<Int>
) : () -> Unit {

    override operator fun invoke() {
        // Throws if the item has no id, so isIAP is never asked about a null item.
        adapter.isIAP(data.itemId!!, OnBindViewHolderIapCallback(androidView, tempCartQuantity, data, adapter))
    }
}
