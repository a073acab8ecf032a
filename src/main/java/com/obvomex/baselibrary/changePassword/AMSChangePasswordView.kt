/*
 * Builds the change-password form into this view and checks it in place when Continue is tapped.
 * The listener is read from the value once, when the form is built, while the error texts and the
 * length limit are read from the value on each tap. errorLine is the only state kept on the view
 * between calls.
 */
package com.obvomex.baselibrary.changePassword

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.obvomex.baselibrary.login.AMSFormKit as K
import com.obvomex.baselibrary.titlebar.AMSTitleBar

/**
 * Change-password form: current password (optional), new password and its repeat. Continue checks,
 * in order: current given, new given, new long enough, new differs from current, repeat given,
 * repeat matches; the first failure is shown inline, else the listener gets the passwords.
 */
class AMSChangePasswordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var errorLine: TextView? = null

    fun createChangePasswordScreen(value: AMSChangePasswordValue) {
        val listener = value.listener
        val col = K.screen(this, value.titleBarHeading, AMSTitleBar.LeftButtonType.BACK) { listener?.onTitleBarLeftButtonClick(it) }
        // With showCurrentPasswordField false this stays null, which skips both checks that
        // involve the current password and makes cur an empty string for the listener.
        val current: EditText? = if (value.showCurrentPasswordField) K.input(col, value.oldPasswordLabel, value.oldPasswordLabel, "", K.PASSWORD) else null
        val newPassword = K.input(col, value.newPasswordLabel, value.newPasswordLabel, "", K.PASSWORD)
        val again = K.input(col, value.reenterNewPasswordLabel, value.reenterNewPasswordLabel, "", K.PASSWORD)
        errorLine = K.errorLine(col)
        K.button(col, value.continueBtnText) {
            val cur = current?.text?.toString().orEmpty()
            val new = newPassword.text.toString()
            val re = again.text.toString()
            val error = when {
                current != null && cur.isEmpty() -> value.oldPasswordError
                new.isEmpty() -> value.newPasswordEmptyError
                // Example: a limit of 8 and the new password "abc123" (6 characters) gives
                // invalidPasswordLength; an empty new password never reaches this check.
                new.length < value.passwordCharacterLimit -> value.invalidPasswordLength
                current != null && new == cur -> value.sameCurrentNewPasswordError
                re.isEmpty() -> value.reenterNewPasswordEmptyError
                re != new -> value.passwordNotMatchingError
                else -> null
            }
            // Runs on every tap, with null when all checks pass, and always before the listener is
            // called.
            K.showError(errorLine, error)
            // re is passed as well, though by this point it equals new.
            if (error == null) listener?.performChangePassword(cur, new, re)
        }
        if (value.showForgotPasswordButton) K.link(col, value.forgotPasswordText) { listener?.onForgotPasswordClick() }
    }
}
