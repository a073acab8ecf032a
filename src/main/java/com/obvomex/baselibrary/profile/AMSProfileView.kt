/*
 * Builds the account screen imperatively with the AMSFormKit helpers, in a fixed order: header,
 * optional entries, settings, logout/delete, version. Every tap goes to the listener through a
 * safe call. Logout and delete get a callback that marks the user logged out and runs
 * createProfileView again on the same value.
 */
package com.obvomex.baselibrary.profile

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.obvomex.baselibrary.login.AMSFormKit as K

/** The account screen: user header (or guest + login), the enabled entries, logout/delete and the version. */
class AMSProfileView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    fun createProfileView(value: AMSProfileValue) {
        val l = value.listener
        val col = K.screen(this, value.titleBarHeading, value.leftButtonType) { l?.onTitleBarLeftButtonClick(it) }
        if (value.isLoggedIn) {
            // The name is trimmed; the email is shown as given.
            K.text(col, value.name.trim(), 20f, bold = true)
            K.text(col, value.email, 14f, K.subColor)
            // The pencil link sits at the end of the row.
            K.link(col, "\u270E") { l?.editProfile() }.gravity = Gravity.END
        } else {
            K.text(col, value.guestLabel, 20f, bold = true)
            // Guests see the login button only when login is enabled.
            if (value.isLoginEnabled) K.button(col, value.loginLabel) { l?.openLoginScreen() }
        }
        // Adds a link only when its flag is on; otherwise the entry is skipped entirely.
        fun entry(on: Boolean, label: String, action: () -> Unit) { if (on) K.link(col, label) { action() } }
        entry(value.isRewardsEnabled, "${value.rewardsLabel}  ${value.rewardsPoints}") { l?.openRewardsScreen() }
        entry(value.isWishlistEnabled, value.wishlistLabel) { l?.openWishlistScreen() }
        entry(value.isOrdersEnabled, value.ordersLabel) { l?.openOrdersScreen() }
        entry(value.isAddressEnabled, value.addressLabel) { l?.openAddressScreen() }
        entry(value.isBookmarkEnabled, value.bookmarkLabel) { l?.openBookmark() }
        // Needs both a login and the flag.
        entry(value.isLoggedIn && value.isChangePasswordEnabled, value.changePasswordLabel) { l?.openChangePasswordScreen() }
        entry(value.isChatEnabled, value.chatLabel) { l?.openChatScreen() }
        // Settings is always shown.
        entry(true, value.settingsLabel) { l?.openSettingsScreen() }
        // Run by the listener after success. It flips isLoggedIn and rebuilds, so the guest header
        // and login button appear.
        val loggedOut = { value.isLoggedIn = false; createProfileView(value) }
        entry(value.isLoggedIn, value.logoutLabel) { l?.logout(loggedOut) }
        // Added directly rather than through entry, because it needs a red colour.
        if (value.isLoggedIn) K.link(col, value.deleteAccountLabel, Color.parseColor("#D32F2F")) { l?.deleteAccount(loggedOut) }
        K.text(col, value.appVersion, 12f, K.subColor, gravity = Gravity.CENTER)
    }
}
