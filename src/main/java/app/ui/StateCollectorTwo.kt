package app.ui

import app.viewmodel.HomeViewModel

/**
 * Collects the view model's paging data into the fragment (state 2).
 */
internal class StateCollectorTwo(
    private val fragment: PostBlogListFragment,
) {
    suspend operator fun invoke() {
        var viewModel = fragment.viewModel as HomeViewModel
        // Same collection as state 0; only the emitter's tag differs, here 2.
        viewModel.pagingData.collect(StateEmitter(fragment, tagState = 2))
    }
}
