package com.obvomex.baselibrary.model

/**
 * A colour as sent by the settings: one item for a solid colour, several for a gradient.
 */
class AMSColorModel {
    /**
     * Null until set, and the list may also be empty.
     */
    var colorList: List<AMSColorItem>? = null
}
