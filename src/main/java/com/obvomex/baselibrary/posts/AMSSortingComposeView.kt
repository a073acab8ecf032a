/*
 * A bottom sheet that draws radio rows from sortingValue in a ComposeView. setSortingList and
 * setListener are plain setters and should be called before the sheet is shown. A tap runs pick,
 * which checks that entry, reports it and, by default, dismisses the sheet. The picked flag lets
 * onDismiss tell a pick from a plain close, and it is reset after each dismissal.
 */
package com.obvomex.baselibrary.posts

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet listing the sort entries of an [AMSSortingValue] as radio rows. A tap checks the
 * entry, reports it to the [AMSSortingListener] and closes the sheet; closing without a pick
 * reports onCloseClick.
 */
class AMSSortingComposeView : BottomSheetDialogFragment() {

    /**
     * The default has no list, so the sheet then shows only the title.
     */
    private var sortingValue: AMSSortingValue = AMSSortingValue()
    private var listener: AMSSortingListener? = null
    /**
     * Set by pick and cleared in onDismiss, so it only covers the current showing.
     */
    private var picked = false
    /** When true the sheet closes as soon as an entry is picked. */
    private var closeOnPick = true

    /**
     * With closeOnPick false, the sheet stays open after a tap and the user closes it.
     */
    fun setSortingList(value: AMSSortingValue, closeOnPick: Boolean = true) {
        sortingValue = value
        this.closeOnPick = closeOnPick
    }

    fun setListener(listener: AMSSortingListener?) {
        this.listener = listener
    }

    /**
     * A new ComposeView is built each time the fragment creates its view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                Column(Modifier.fillMaxWidth().padding(16.dp)) {
                    Text(sortingValue.title, fontWeight = FontWeight.Bold, modifier = Modifier.padding(bottom = 8.dp))
                    // A null list draws no rows.
                    sortingValue.sortingList.orEmpty().forEach { entry ->
                        Row(
                            Modifier.fillMaxWidth().clickable { pick(entry) }.padding(vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            RadioButton(selected = entry.sortCheck, onClick = { pick(entry) })
                            Text(entry.sortName.orEmpty())
                        }
                    }
                }
            }
        }

    private fun pick(entry: AMSValueList) {
        // Unchecks every entry except those with the picked sortId. Example: ids 1, 2, 3 and a
        // pick of 2 gives false, true, false. The shared value keeps this, so the next showing
        // starts with 2 checked.
        sortingValue.sortingList?.forEach { it.sortCheck = it.sortId == entry.sortId }
        picked = true
        // Picks made here always report isClick = true.
        listener?.onItemClick(entry.sortId, entry.sortName.orEmpty(), true)
        // Allowing state loss avoids an exception when the host state was already saved.
        if (closeOnPick) dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Example: with closeOnPick false, a pick and then a swipe-down report no onCloseClick,
        // because picked is still true.
        if (!picked) listener?.onCloseClick()
        picked = false
    }
}
