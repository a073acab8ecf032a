package app.ui

/**
 * Supplies the hosting activity's view model store, creation extras or factory,
 * selected by [tag].
 */
internal class FragmentViewModelSource(
    private val fragment: ChangePasswordFragment, val tag: Int,
) : Function0<Any?> {
    public override fun invoke(): Any? {
        // Any tag other than 0 or 1 returns the factory, so tag 2 needs no branch of its own.
        return when (tag) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
