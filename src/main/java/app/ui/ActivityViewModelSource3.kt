package app.ui

/**
 * Supplies the hosting activity's view model store, creation extras or factory,
 * selected by [tag].
 */
internal class ActivityViewModelSource3(
    private val fragment: BookmarkFragment, val tag: Int,
) : Function0<Any?> {
    public override fun invoke(): Any? {
        // Tags 3 and 4 repeat 0 and 1. Any tag outside 0–4 returns the factory, as 2 does.
        return when (tag) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            3 -> fragment.requireActivity().viewModelStore
            4 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
