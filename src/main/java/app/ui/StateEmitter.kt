package app.ui

import androidx.paging.PagingData
import kotlinx.coroutines.flow.FlowCollector

/**
 * Hands each page set of a collected post flow to the list of [fragment]: [tagState] 1 shows it
 * as a list, any other state as a grid. Nothing happens while the list view is not set.
 */
internal class StateEmitter(
    private val fragment: PostBlogListFragment,
    private val tagState: Int,
) : FlowCollector<PagingData<Any>> {
    override suspend fun emit(value: PagingData<Any>) {
        // A page set that arrives while postListView is null is dropped, not kept for a later
        // view.
        val view = fragment.postListView ?: return
        if (tagState == 1) view.updateListView(value) else view.updateGridView(value)
    }
}
