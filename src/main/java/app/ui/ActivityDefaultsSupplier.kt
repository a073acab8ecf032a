/*
 * Supplies the host fragment's activity view model store for kind 0, creation extras for 1, and
 * provider factory otherwise.
 */
package app.ui

class ActivityDefaultsSupplier(
    private val host: IapOrderDetailsFragment,
    private val kind: Int
) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> host.requireActivity().viewModelStore
        1 -> host.requireActivity().defaultViewModelCreationExtras
        else -> host.requireActivity().defaultViewModelProviderFactory
    }
}
