package app.ui

/**
 * Supplies the host activity's view-model store ([mode] 0), default creation extras (1)
 * or default view-model factory (any other value) for [fragment].
 */
class ActivityViewModelLambda2(private val fragment: OtpFragment, private val mode: Int) : () -> Any {
    /**
     * 0 gives the store, 1 the creation extras, and any other value the factory; all use the
     * activity, so the view model is shared across its fragments.
     */
    override operator fun invoke(): Any = when (mode) {
        // requireActivity throws if the fragment is not attached.
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        else -> fragment.requireActivity().defaultViewModelProviderFactory
    }
}
