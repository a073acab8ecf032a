/*
 * Sorts numeric strings largest first by comparing o2 to o1, so "10" precedes "2"; non-integers
 * count as 0.
 */
package com.obvomex.baselibrary.utils

import java.util.Comparator

class RestorePlaceholdersComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // Normalize null to 0
        val first = (o2 as String).toIntOrNull() ?: 0
        val second = (o1 as String).toIntOrNull() ?: 0
        // Sort in descending order
        return first.compareTo(second)
    }
}
