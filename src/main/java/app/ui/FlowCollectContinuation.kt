package app.ui

import app.viewmodel.HomeViewModel

suspend fun PostBlogListFragment.collectPagingFlow() {
    val vm = viewModel as HomeViewModel

    // Prefer the search flow, then the paging flow, then the default paging data
    val pagingFlow = when {
        vm.searchFlow != null -> vm.searchFlow!!
        vm.pagingFlow != null -> vm.pagingFlow!!
        else -> vm.pagingData
    }

    pagingFlow.collect(StateEmitter(this, 4))
}
