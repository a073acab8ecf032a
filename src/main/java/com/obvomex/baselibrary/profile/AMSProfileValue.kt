/*
 * Plain holder read by AMSProfileView.createProfileView: flags decide which entries appear and
 * strings give their text.
 */
package com.obvomex.baselibrary.profile

import com.obvomex.baselibrary.titlebar.AMSTitleBar

/** What the account screen shows: the user (or guest), which entries are enabled, and their labels. */
class AMSProfileValue {
    /**
     * When null, the entries are still drawn, but taps do nothing.
     */
    var listener: AMSProfileListener? = null
    var leftButtonType: AMSTitleBar.LeftButtonType = AMSTitleBar.LeftButtonType.BACK
    var isLoginEnabled = true
    /**
     * The view sets this to false after a logout or account deletion succeeds.
     */
    var isLoggedIn = false
    var isChatEnabled = false
    var isWishlistEnabled = false
    var isRewardsEnabled = false
    var isAddressEnabled = false
    var isOrdersEnabled = false
    var isBookmarkEnabled = false
    /**
     * Shown only when isLoggedIn is also true.
     */
    var isChangePasswordEnabled = false
    var titleBarHeading = ""
    var guestLabel = ""
    var loginLabel = ""
    var name = ""
    var email = ""
    var rewardsLabel = ""
    /**
     * Shown after rewardsLabel, separated by two spaces.
     */
    var rewardsPoints = ""
    var wishlistLabel = ""
    var ordersLabel = ""
    var addressLabel = ""
    var changePasswordLabel = ""
    var logoutLabel = ""
    var deleteAccountLabel = ""
    var settingsLabel = ""
    var chatLabel = ""
    var chatImageUrl = ""
    var bookmarkLabel = ""
    var appVersion = ""
}
