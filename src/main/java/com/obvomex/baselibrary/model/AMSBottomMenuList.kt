package com.obvomex.baselibrary.model

/** One entry of the bottom bar or of its "more" page: icon, label and how the icon is tinted. */
class AMSBottomMenuList {
    /**
     * Null until set; nothing here fills in a missing icon or label.
     */
    var imageUrl: String? = null
    var textValue: String? = null
    /** Flat icons are single-colour images tinted with the bar's icon colours. */
    var isFlatIcon: Boolean = false
    var isBlackIcon: Boolean = false
    /** 1 for the item the app opens on. */
    var default: Int? = null
}
