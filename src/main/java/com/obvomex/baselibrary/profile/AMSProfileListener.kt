package com.obvomex.baselibrary.profile

import com.obvomex.baselibrary.titlebar.AMSTitleBar

/**
 * Entries of [AMSProfileView]. logout and deleteAccount get a callback to run once the request
 * succeeded; the view then shows the guest state.
 */
interface AMSProfileListener {
    fun onTitleBarLeftButtonClick(buttonType: AMSTitleBar.LeftButtonType)
    fun editProfile()
    fun openChangePasswordScreen()
    fun openOrdersScreen()
    fun openAddressScreen()
    fun openWishlistScreen()
    fun openBookmark()
    fun openChatScreen()
    fun openLoginScreen()
    fun openSettingsScreen()
    /**
     * Default no-op, so only apps with rewards need to implement it.
     */
    fun openRewardsScreen() {}
    /**
     * Call onDeleteSuccess only after the request succeeded. It switches the view to guest and
     * rebuilds it, so call it on the main thread.
     */
    fun deleteAccount(onDeleteSuccess: () -> Unit)
    fun logout(onLogoutSuccess: () -> Unit)
}
