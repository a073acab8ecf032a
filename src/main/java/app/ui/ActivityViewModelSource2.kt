package app.ui

// Supplies the activity's ViewModel store, creation extras or factory, depending on mode
class ActivityViewModelSource2(private val fragment: ProfileFragment, private val mode: Int) : () -> Any {
    /**
     * Mode 0 gives the store, mode 1 the creation extras, any other value the factory.
     */
    override operator fun invoke(): Any {
        return when (mode) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
