/*
 * Supplies the host activity's ViewModel store, default creation extras or default factory, chosen
 * by caseIndex. Indices 0–2 and 3–5 map the same way, and any other index gives the factory.
 */
package app.ui

class ViewModelOwnerLookup(private val fragment: BookmarkFragment, private val caseIndex: Int) :
    () -> Any {
    override fun invoke(): Any {
        return when (caseIndex) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            3 -> fragment.requireActivity().viewModelStore
            4 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
