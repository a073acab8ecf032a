package app.ui

import app.viewmodel.HomeViewModel

/**
 * Collects masterTokenData with collector mode 0; collect suspends until the flow completes.
 */
internal class MasterTokenFlowCollector(
    private val viewModel: BookmarkFragment,
) {
    suspend fun collect() {
        val mainViewModel = viewModel.vm as HomeViewModel
        mainViewModel.masterTokenData.collect(
            PagingDataCollector(
                viewModel,
                0
            )
        )
    }
}
