/*
 * Forwards each emitted PagingData to the owner's amsApp, into the grid view for mode 0 and the
 * list view otherwise.
 */
package app.ui

import androidx.paging.PagingData
import kotlinx.coroutines.flow.FlowCollector

class PagingCollector(private val owner: MyAppsFragment, private val mode: Int) : FlowCollector<PagingData<Any>> {
    override suspend fun emit(value: PagingData<Any>) {
        when (mode) {
            0 -> owner.amsApp.updateGridView(value)
            else -> owner.amsApp.updateListView(value)
        }
    }
}
