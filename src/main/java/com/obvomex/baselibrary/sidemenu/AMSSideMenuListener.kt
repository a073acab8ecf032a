package com.obvomex.baselibrary.sidemenu

import com.obvomex.baselibrary.model.AMSSideMenuItem

/** Taps on the side menu views. */
interface AMSSideMenuListener {
    fun onItemClicked(position: AMSSideMenuItem)
    fun onArrowClicked(item: AMSSideMenuItem?) {}
    fun onCloseButtonClicked()
    fun onAppMenuClicked()
    fun onSettingButtonClicked()
    fun onProfileButtonClicked() {}
    fun onEmailClicked()
    fun onCallClicked()
    fun onShareClicked()
    /** The entry's children should be shown on the sub-menu view. */
    fun openSubMenu(item: AMSSideMenuItem, menu: AMSComposeSideMenuValue, isPrimary: Boolean) {}
    fun removeSubMenu() {}
}
