/*
 * A FrameLayout that hosts one ComposeView and draws filter rows from two Compose snapshot lists:
 * the rows and the ids of checked values. loadData fills both lists and sets the Compose content.
 * The type of the listener decides the mode when Content runs. In group mode a tap is only
 * reported. In value mode onRowClick toggles the id in selectedIds, writes row.selected and
 * reports the new state. The listener is a plain field that Compose does not observe, so call
 * setFilterListener before loadData.
 */
package com.obvomex.baselibrary.posts

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp

/**
 * List of the filter screens. With an [AMSFilterMainListListener] it shows attribute groups with
 * the number of selected values (a tap opens the group) and, when the listener is also an
 * [AMSFilterComposeListener], Clear and Apply buttons. With a plain [AMSFilterSubListListener]
 * it shows the values of one group as check boxes; a tap toggles the value and reports it.
 */
class AMSFilterSubListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /**
     * Read by Content to pick the mode. Any tap with no listener set changes nothing but the
     * selection.
     */
    private var listener: AMSFilterSubListListener? = null
    /**
     * Snapshot state, so replacing the rows recomposes the LazyColumn.
     */
    private val rows = mutableStateListOf<AMSFilterModel>()
    /**
     * Ids of checked values. A change here recomposes the checkboxes, because Content reads this
     * list for each row.
     */
    private val selectedIds = mutableStateListOf<String>()
    /**
     * Added once, at construction, filling the frame. loadData only swaps its content.
     */
    private val composeView = ComposeView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }

    fun setFilterListener(listener: AMSFilterSubListListener?) {
        this.listener = listener
    }

    /** Shows [list]; values whose id is in [selectedCategoryIdList] start out checked. */
    fun loadData(list: List<AMSFilterModel>, selectedCategoryIdList: ArrayList<String>) {
        // The models are held by reference, so a later toggle writes selected on the caller's own
        // objects.
        rows.clear()
        rows.addAll(list)
        selectedIds.clear()
        selectedIds.addAll(selectedCategoryIdList)
        // Merges models already flagged selected into the selection, skipping models without an
        // id. Example: ids ["a"] plus a model "b" with selected = true gives ["a", "b"].
        list.forEach { if (it.selected) it.itemId?.let { id -> if (id !in selectedIds) selectedIds.add(id) } }
        composeView.setContent { Content() }
    }

    @androidx.compose.runtime.Composable
    private fun Content() {
        // The check is for the main type, because it extends the sub-list listener.
        val main = listener is AMSFilterMainListListener
        Column(Modifier.fillMaxSize()) {
            LazyColumn(Modifier.weight(1f).fillMaxWidth()) {
                items(rows.size) { index ->
                    val row = rows[index]
                    // A row without an id never shows as checked.
                    val checked = row.itemId != null && row.itemId in selectedIds
                    Row(
                        Modifier.fillMaxWidth().clickable { onRowClick(row, main) }.padding(16.dp, 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(row.itemName.orEmpty(), Modifier.weight(1f))
                        if (main) {
                            // The count comes from the model's size and is hidden at zero.
                            if (row.size > 0) Text("${row.size}")
                            Text(" \u203A")
                        } else {
                            // The checkbox and the row both go through onRowClick, so both toggle
                            // the same way.
                            Checkbox(checked = checked, onCheckedChange = { onRowClick(row, false) })
                        }
                    }
                }
            }
            val compose = listener as? AMSFilterComposeListener
            // The buttons show only in group mode, and only when the listener also implements the
            // Apply/Clear callbacks.
            if (main && compose != null) {
                Row(Modifier.fillMaxWidth().padding(16.dp), Arrangement.spacedBy(12.dp)) {
                    OutlinedButton({ compose.onClearClick() }, Modifier.weight(1f)) { Text("Clear") }
                    // Passes a copy of the rows, so the list it receives does not change with
                    // later loads.
                    Button({ compose.onApplyClick(rows.toList()) }, Modifier.weight(1f)) { Text("Apply") }
                }
            }
        }
    }

    private fun onRowClick(row: AMSFilterModel, main: Boolean) {
        // Group mode always reports isAdd = true and leaves the selection alone.
        if (main) {
            listener?.onItemListClick(row, true)
            return
        }
        // A value without an id is ignored, and no callback is made.
        val id = row.itemId ?: return
        // Example: the first tap on "x" adds it, sets selected = true and reports true. The second
        // tap removes it and reports false.
        val add = id !in selectedIds
        if (add) selectedIds.add(id) else selectedIds.remove(id)
        row.selected = add
        listener?.onItemListClick(row, add)
    }
}
