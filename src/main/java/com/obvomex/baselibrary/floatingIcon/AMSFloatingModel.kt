package com.obvomex.baselibrary.floatingIcon

import com.obvomex.baselibrary.model.AMSColorItem
import com.obvomex.baselibrary.model.AMSColorModel

/** Look of an [AMSFloatingView]: remote icon (else the drawable given), circle colour, icon tint. */
class AMSFloatingModel {
    /**
     * When empty, the drawable passed to createFloatIcon is shown instead of a remote icon.
     */
    var imageUrl: String = ""
    var viewBackgroundColor: AMSColorModel? = null
    var imageIconColor: AMSColorItem? = null
    /** Flat (single colour) icons are tinted with [imageIconColor]; others keep their colours. */
    var isFlatIcon: Boolean = false
}
