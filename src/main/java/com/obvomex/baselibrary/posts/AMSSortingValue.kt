package com.obvomex.baselibrary.posts

/** The entries the sorting sheet offers; the checked entry is the active sorting. */
class AMSSortingValue {
    /**
     * When null, the sheet shows only the title.
     */
    var sortingList: List<AMSValueList>? = null
    var title: String = "Sort by"
}
