package com.obvomex.baselibrary.model

/**
 * One colour stop: a "#RRGGBB" hex, its opacity (0..1) and, for gradients, the stop location.
 */
class AMSColorItem {
    var hex: String? = null
    /**
     * Fully opaque by default, but the type is nullable, so readers must allow for a null alpha.
     */
    var alpha: Float? = 1f
    var location: String? = null
}
