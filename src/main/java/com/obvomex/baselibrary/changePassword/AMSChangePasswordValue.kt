/*
 * Carries the settings for a change-password screen: the listener to notify, heading, field
 * labels, error messages, button texts and a character limit that defaults to 8.
 */
package com.obvomex.baselibrary.changePassword

class AMSChangePasswordValue {
    var listener: AMSChangePasswordListener? = null
    var titleBarHeading: String = ""
    /**
     * By default the current-password field is shown and the forgot-password button is hidden.
     */
    var showCurrentPasswordField: Boolean = true
    var showForgotPasswordButton: Boolean = false
    var oldPasswordLabel: String = ""
    var oldPasswordError: String = ""
    var newPasswordLabel: String = ""
    var newPasswordEmptyError: String = ""
    var invalidPasswordLength: String = ""
    var sameCurrentNewPasswordError: String = ""
    var reenterNewPasswordLabel: String = ""
    var reenterNewPasswordEmptyError: String = ""
    var passwordNotMatchingError: String = ""
    var continueBtnText: String = ""
    var passwordCharacterLimit: Int = 8
    var forgotPasswordText: String = ""
}
