package com.obvomex.baselibrary.viewFragment

/** Told when a fragment of an [AMSViewFragment] is shown again (its tab selected or the page above it removed). */
interface OnSubFragmentVisibleListener {
    /**
     * Called only while the fragment is added, and never for its first add.
     */
    fun onVisibleAgain()
}
