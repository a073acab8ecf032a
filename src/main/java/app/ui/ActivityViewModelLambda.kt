package app.ui

import kotlin.jvm.internal.Lambda

// Owner/extras/factory producers for the activity-scoped view models of HomeScreenFragment2.
// Cases 0-2 and 3-5 serve two separate view models; any other case yields the fragment itself.
class ActivityViewModelLambda(
    val fragment: HomeScreenFragment2,
    val case: Int
) : Lambda<Any>(0), () -> Any {

    /**
     * Cases 0 and 3 both return the activity's store, so the two view models share one owner and
     * survive fragment recreation.
     */
    override fun invoke(): Any {
        return when (case) {
            // requireActivity throws if the fragment is detached, so invoke only while attached.
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            3 -> fragment.requireActivity().viewModelStore
            4 -> fragment.requireActivity().defaultViewModelCreationExtras
            5 -> fragment.requireActivity().defaultViewModelProviderFactory
            else -> fragment
        }
    }
}
