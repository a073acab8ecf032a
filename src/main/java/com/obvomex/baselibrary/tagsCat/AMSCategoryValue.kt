package com.obvomex.baselibrary.tagsCat

import com.obvomex.baselibrary.model.AMSColorItem
import com.obvomex.baselibrary.model.AMSColorModel

/**
 * Look of the category and tag lists. uiType 0 shows rows (inverted: image on the right),
 * uiType 1 a grid of [colCount] tiles (text inside the image when [textInSide]).
 */
class AMSCategoryValue {
    var uiType: Int = 0
    var uiLayout: Int = 1
    var hasBackground: Boolean = false
    var isInverted: Boolean = false
    var textInSide: Boolean = false
    var backgroundColor: AMSColorModel? = null
    var textColor: AMSColorItem? = null
    var imageOverlayColor: AMSColorModel? = null
    var tileBackColor: AMSColorModel? = null
    /** "width:height", e.g. "16:9". */
    var imageRatio: String? = null
    var imageShape: String? = null
    var colCount: Int? = null
    var showImage: Boolean = true
    var showRefresh: Boolean = true
    var centerCrop: Boolean = true
}
