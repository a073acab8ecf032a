/*
 * Acts as a one-argument callback on HomeScreenFragment2, with its behavior fixed by caseIndex at
 * construction. Case 0 rebuilds the home screen view from a PostPageDetailUiState, and any other
 * index reloads the fragment's view model.
 */
package app.ui

import app.viewmodel.PostPageDetailUiState

class FragmentCallback : (Any?) -> Any? {

    private val owner: HomeScreenFragment2

    private val caseIndex: Int

    constructor(owner: HomeScreenFragment2, caseIndex: Int) {
        this.owner = owner
        this.caseIndex = caseIndex
    }

    override fun invoke(p1: Any?): Any? {
        var kotlinValue: Unit
        when (this.caseIndex) {
            0 -> {
                val result = p1 as PostPageDetailUiState?
                if (this.owner.isAdded()) {
                    // This runs only while the fragment is added, so a late result does not touch
                    // a detached fragment.
                    this.owner.homeScreenView?.createHomeScreenView(this.owner.buildComposeValue(result!!))
                }
                kotlinValue = Unit
            }

            else -> {
                val result2 = p1 as Unit
                if (this.owner.isAdded()) {
                    this.owner.viewModel.reload()
                }
                kotlinValue = Unit
            }
        }
        return kotlinValue
    }
}
