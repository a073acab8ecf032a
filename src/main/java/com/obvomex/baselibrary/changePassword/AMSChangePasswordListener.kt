package com.obvomex.baselibrary.changePassword

import com.obvomex.baselibrary.titlebar.AMSTitleBar

/** Receives the validated passwords and the clicks of [AMSChangePasswordView]. */
interface AMSChangePasswordListener {
    fun performChangePassword(currentPassword: String, newPassword: String, reenterNewPassword: String)
    fun onTitleBarLeftButtonClick(buttonType: AMSTitleBar.LeftButtonType)
    /**
     * This has an empty default because the view only offers the link when
     * showForgotPasswordButton is set.
     */
    fun onForgotPasswordClick() {}
}
