/*
 * Collects the view model's paging flow into the owner's grid view.
 */
package app.ui

class CollectPagingFlow(private val owner: MyAppsFragment) {
    suspend fun collectPages() {
        val viewModel = owner.viewModel
        val pagingFlow = viewModel.pagingFlow
        pagingFlow.collect(PagingCollector(owner, 0))
    }
}
