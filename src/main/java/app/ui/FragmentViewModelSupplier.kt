/*
 * Supplies values from a view model store owner that is resolved only when invoke runs.
 */
package app.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

// kinds 0 and 2 supply the owner's store, the rest its creation extras
class FragmentViewModelSupplier(
    private val lazyOwner: Lazy<ViewModelStoreOwner>,
    private val kind: Int
) : () -> Any {
    /**
     * Owners without a default factory yield empty creation extras rather than null.
     */
    override fun invoke(): Any = when (kind) {
        0, 2 -> lazyOwner.value.viewModelStore
        else -> (lazyOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
