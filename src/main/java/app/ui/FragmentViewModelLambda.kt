/*
 * Returns the host activity's view model store (case 0), creation extras (1) or factory (any
 * other), so the view model is shared with the activity; throws if the fragment is detached.
 */
package app.ui

import kotlin.jvm.internal.Lambda

// Owner/extras/factory producers for an activity-scoped view model of LaunchFragment.
class FragmentViewModelLambda(
    val fragment: LaunchFragment,
    val case: Int
) : Lambda<Any>(0), () -> Any {

    override fun invoke(): Any {
        return when (case) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
