package com.obvomex.baselibrary.homeScreen

/**
 * Kinds of home screen video sources.
 */
internal enum class AMSHomeVideoKind {
    /**
     * Declaration order fixes each ordinal, so reordering changes ordinal-based comparisons.
     */
    VIDEO,
    YOUTUBE,
    FACEBOOK,
    VIMEO
}
