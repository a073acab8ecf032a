package app.font

/** Small readers for settings values. */
object ValueUtils {
    // Settings flags are Ints; only 1 means on.
    val Int?.boolValue: Boolean get() = this == 1

    /**
     * True only for a non-null list with at least one element.
     */
    fun checkNonEmptyList(list: List<*>?) = !list.isNullOrEmpty()
}
