package app.ui

// kind selects the activity-scoped value to supply; unknown kinds return the fragment itself
class ActivityViewModelSupplier(
    private val owner: HomeScreenFragment,
    private val kind: Int
) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // Kinds 0–2 and 3–5 map to the same three values in parallel.
        0, 3 -> owner.requireActivity().viewModelStore
        1, 4 -> owner.requireActivity().defaultViewModelCreationExtras
        2, 5 -> owner.requireActivity().defaultViewModelProviderFactory
        else -> owner
    }
}
