package app.ui

import app.viewmodel.HomeViewModel

/**
 * Collects the view model's paging data into the fragment (state 1).
 */
internal class StateCollectorOne(
    private val fragment: PostBlogListFragment,
) {
    suspend operator fun invoke() {
        val viewModel = fragment.viewModel as HomeViewModel
        // Same collection as state 0; only the emitter's tag differs, here 1.
        viewModel.pagingData.collect(StateEmitter(fragment, tagState = 1))
    }
}
