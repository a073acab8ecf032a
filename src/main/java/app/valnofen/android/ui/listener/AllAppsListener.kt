package app.valnofen.android.ui.listener

/** Screen side of the admin "my apps" list (MyAppsViewModel and AllAppsPagingSource report here). */
interface AllAppsListener {
    fun showError(msg: String)
    /**
     * The screen builds the chosen layout of the list when asked.
     */
    fun setupGridView()
    fun setupListView()

    // The admin token was refused (401); the default does nothing.
    fun onUnauthorized() {}
}
