package com.obvomex.baselibrary.viewFragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** Root fragment of each tab position of an [AMSViewFragment], added through [fragmentManager]. */
class AMSViewFragmentAdapter(val fragmentManager: FragmentManager) {
    /**
     * Sorted, so positions iterate in ascending order and containers are added as children in that
     * order.
     */
    private val fragments = sortedMapOf<Int, Fragment>()

    /** Sets (or replaces) the root fragment of [position]. */
    fun addFragment(position: Int, fragment: Fragment) {
        fragments[position] = fragment
    }

    fun getFragment(position: Int): Fragment? = fragments[position]

    val positions: Set<Int> get() = fragments.keys

    val count: Int get() = fragments.size
}
