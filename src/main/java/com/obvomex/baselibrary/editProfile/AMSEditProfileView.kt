package com.obvomex.baselibrary.editProfile

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.obvomex.baselibrary.login.AMSFormKit as K
import com.obvomex.baselibrary.titlebar.AMSTitleBar

/**
 * Edit-profile form: first name, last name and email prefilled from the value. Save requires both
 * names and a valid email, then hides the keyboard and hands the fields to the listener.
 */
class AMSEditProfileView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    fun createEditProfileView(value: AMSEditProfileValue) {
        val listener = value.listener
        val col = K.screen(this, value.titleBarHeading, AMSTitleBar.LeftButtonType.BACK) { listener?.onTitleBarLeftButtonClick(it) }
        val first = K.input(col, value.firstNameLabel, value.firstNameLabel, value.firstNameValue)
        val last = K.input(col, value.lastNameLabel, value.lastNameLabel, value.lastNameValue)
        val email = K.input(col, value.emailLabel, value.emailLabel, value.emailValue, K.EMAIL)
        val error = K.errorLine(col)
        K.button(col, value.continueBtnText) {
            // The email is trimmed before it is checked and handed on; the names are passed as
            // typed.
            val f = first.text.toString(); val l = last.text.toString(); val e = email.text.toString().trim()
            // Checks run in order and stop at the first failure, so only one message is shown at a
            // time.
            val msg = when {
                f.isBlank() -> value.firstNameEmptyError
                l.isBlank() -> value.lastNameEmptyError
                !K.isValidEmail(e) -> value.emailLabel
                else -> null
            }
            K.showError(error, msg)
            // The keyboard is hidden before the listener receives the fields.
            if (msg == null) { listener?.hideSoftKeyboard(); listener?.editProfileButtonClick(f, l, e) }
        }
    }
}
