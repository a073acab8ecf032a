/*
 * Collects the fragment's HomeViewModel masterTokenData flow into a PagingDataCollector of kind 0,
 * suspending for as long as the flow runs.
 */
package app.ui

import app.viewmodel.HomeViewModel
import app.viewmodel.masterTokenData

internal class MasterTokenFlowCollector(
    private val viewModel: BookmarkFragment,
) {
    suspend fun collect() {
        val mainViewModel = viewModel.viewModel as HomeViewModel
        mainViewModel.masterTokenData.collect(
            PagingDataCollector(
                viewModel,
                0
            )
        )
    }
}
