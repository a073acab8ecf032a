package com.obvomex.baselibrary.editProfile

import com.obvomex.baselibrary.titlebar.AMSTitleBar

/** Receives the validated form of [AMSEditProfileView]; the keyboard is hidden before saving. */
interface AMSEditProfileListener {
    /**
     * Called only after validation passes; the names arrive as typed and the email trimmed.
     */
    fun editProfileButtonClick(firstName: String, lastName: String, email: String)
    fun onTitleBarLeftButtonClick(buttonType: AMSTitleBar.LeftButtonType)
    fun hideSoftKeyboard() {}
}
