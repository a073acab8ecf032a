package com.obvomex.baselibrary.tagsCat

import com.obvomex.baselibrary.custompages.AMSPageListValue

/** Callbacks of [AMSCategoryComposeView] and [AMSTagComposeView]. */
interface AMSCategoryComposeListener {
    /** A row was tapped. */
    fun onItemClick(positionItem: AMSPageListValue)
    /** The arrow of an item with children was tapped. */
    fun onArrowClick(positionItem: AMSPageListValue) {}
    /** The retry button of the timeout state was tapped. */
    fun onTimeOutClicked() {}
    /** The retry button of the no-internet or error state was tapped. */
    fun onRefreshButtonClick() {}
    /** The last item came on screen; the host may append the next page. */
    fun onLoadMoreRequested() {}
}
