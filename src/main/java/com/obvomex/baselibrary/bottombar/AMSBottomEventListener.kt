package com.obvomex.baselibrary.bottombar

import android.view.View
import com.obvomex.baselibrary.model.AMSBottomMenuList

/** Taps on an [AMSBottomBar]: the tapped tab view's id is its position. */
interface AMSBottomEventListener {
    fun onBottomBarClick(v: View)
    /** A second tap on the same tab within a short time; true when it was consumed. */
    fun onBottomBarDoubleClick(v: View): Boolean
    fun onErrorReceived(msg: String)
    /** An entry of the "more" page; [position] counts the more entries only. */
    fun onMoreFragmentClick(item: AMSBottomMenuList, position: Int) {}
}
