package app.ui

// Collects the view model's profile state into this screen until the calling coroutine is cancelled.
internal suspend fun ProfileViewModelHolder.ProfileStateCollector() {
    // collect suspends until cancellation, so any code after this call never runs while collection
    // is active.
    viewModel.profileState.collect { data -> renderProfile(data) }
}
