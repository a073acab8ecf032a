package app.ui

import androidx.paging.PagingData

/**
 * Clears the post list by handing it empty paging data.
 */
internal class ClearGridCoroutine(
    private val fragment: BookmarkFragment,
) {
    suspend operator fun invoke() {
        // Skipped while postListView is null, so there is nothing to clear.
        fragment.postListView?.let {
            val data = PagingData.empty<Any>()
            it.updateGridView(data)
        }
    }
}
