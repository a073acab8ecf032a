package app.ui

import app.viewmodel.HomeViewModel

/**
 * Collects the search flow if present, else the paging flow, else the paging data
 * (state 3).
 */
internal class FallbackFlowCollector(
    private val fragment: PostBlogListFragment,
) {
    suspend operator fun invoke() {
        var viewModel = fragment.viewModel as HomeViewModel
        // The first non-null wins: a set searchFlow hides pagingFlow, and pagingData is used only
        // when both are null.
        val flow = viewModel.searchFlow ?: viewModel.pagingFlow ?: viewModel.pagingData
        flow.collect(StateEmitter(fragment, tagState = 3))
    }
}
