package app.ui

import app.viewmodel.HomeScreenUiState

// kind 0 renders a new UI state, any other kind asks the view model to refresh
class HomeScreenCallback(
    private val owner: HomeScreenFragment,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // The cast assumes kind 0 is only given HomeScreenUiState values; any other value
                // throws ClassCastException.
                val uiState = value as HomeScreenUiState
                // Skipped once the fragment is detached, since the view and view model may no
                // longer be usable.
                if (owner.isAdded) {
                    owner.homeScreenComposeView.createHomeScreenView(owner.buildHomeScreenValue(uiState))
                }
            }
            else -> if (owner.isAdded) {
                owner.viewModel.refresh()
            }
        }
    }
}
