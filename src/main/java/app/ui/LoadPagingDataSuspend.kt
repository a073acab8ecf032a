/*
 * Clears the bookmark post grid by submitting empty paging data whenever the list view exists.
 */
package app.ui

import androidx.paging.PagingData

class LoadPagingDataSuspend(private val fragment: BookmarkFragment) {
    suspend fun loadPagingData() {
        val ams = fragment.postListView
        if (ams != null) {
            ams.updateGridView(PagingData.empty())
        }
    }
}
