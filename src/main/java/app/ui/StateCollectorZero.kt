package app.ui

import app.viewmodel.HomeViewModel

/**
 * Collects the view model's paging data into the fragment (state 0).
 */
internal class StateCollectorZero(
    private val fragment: PostBlogListFragment,
) {
    suspend operator fun invoke() {
        val viewModel = fragment.viewModel as HomeViewModel
        // Suspends until the flow completes or the calling coroutine is cancelled.
        viewModel.pagingData.collect(StateEmitter(fragment, tagState = 0))
    }
}
