/*
 * Collects the fragment's HomeViewModel masterTokenData flow into a PagingDataCollector of kind 1,
 * suspending for as long as the flow runs.
 */
package app.ui

import app.viewmodel.HomeViewModel
import app.viewmodel.masterTokenData

internal class InitFlowCollector(
    private val viewModel: BookmarkFragment,
) {
    suspend fun collect() {
        val homeViewModel = viewModel.viewModel as HomeViewModel
        homeViewModel.masterTokenData.collect(
            PagingDataCollector(
                viewModel,
                1
            )
        )
    }
}
