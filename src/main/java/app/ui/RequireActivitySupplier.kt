/*
 * Supplies the category list fragment's activity view model store for kind 0, creation extras for
 * 1, and factory otherwise.
 */
package app.ui

class RequireActivitySupplier(
    private val fragment: CategoryListFragment,
    private val kind: Int
) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        else -> fragment.requireActivity().defaultViewModelProviderFactory
    }
}
