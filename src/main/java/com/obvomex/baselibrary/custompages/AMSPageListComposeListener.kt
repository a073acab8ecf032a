package com.obvomex.baselibrary.custompages

import com.obvomex.baselibrary.titlebar.AMSTitleBar

/** Callbacks of [AMSPageListComposeView]: title bar buttons, row taps and retry. */
interface AMSPageListComposeListener {
    /**
     * Every callback except onItemClick has a default. onTimeOutClicked falls back to
     * onRefreshButtonClick, so overriding only that one covers both retry buttons.
     */
    fun onLeftButtonClick(leftButton: AMSTitleBar.LeftButtonType) {}
    fun onRightButtonClick(rightButton: AMSTitleBar.RightButtonType) {}
    /** The retry button of the error state was tapped. */
    fun onRefreshButtonClick() {}
    /** The retry button of the timeout state was tapped. */
    fun onTimeOutClicked() { onRefreshButtonClick() }
    /** A page row was tapped. */
    fun onItemClick(positionItem: AMSPageListValue)
    /** The arrow of a page with sub pages was tapped. */
    fun onArrowClicked(positionItem: AMSPageListValue) {}
}

/** The host of nested page levels shown with [AMSPageSubComposeFragment]. */
interface AMSPageSubParentListener {
    /** The back button of [fragment]'s level was tapped. */
    fun leftButton(fragment: AMSPageSubComposeFragment)
    fun onItemClick(positionItem: AMSPageListValue)
    /** Opens [positionItem]'s sub pages as a new level. */
    fun add(positionItem: AMSPageListValue)
}
