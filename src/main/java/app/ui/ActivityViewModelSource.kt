/*
 * Returns the host activity's ViewModel store (kind 0), creation extras (kind 1) or, for any other
 * kind, its provider factory.
 */
package app.ui

class ActivityViewModelSource(val fragment: LoginFragment, val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            // requireActivity throws if the fragment is not attached when this is invoked.
            0 /* viewModelStore */ -> fragment.requireActivity().viewModelStore
            1 /* defaultViewModelCreationExtras */ -> fragment.requireActivity().defaultViewModelCreationExtras
            else /* defaultViewModelProviderFactory */ -> fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
