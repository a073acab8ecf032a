package ordering

/** An entry that sorts by its [order] value (MultiKindComparator's default kind). */
interface OrderedEntry {
    /**
     * Read on every comparison, so it must not change while a list is sorted.
     */
    val order: Int
}
