/*
 * Builds the forgot-password screen into this layout on each createForgotPassword call, choosing
 * the email step or the code step from showOTPField. The value is kept so that caps() and the
 * button callbacks can read it after the build returns. The email step writes the accepted email
 * back into value.emailText, and the code step reads its email from there. emailField, otpField
 * and messageLine point at the views of the current build, and showMessage, clearOTP and
 * displayInlineError act on them.
 */
package com.obvomex.baselibrary.forgotPassword

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.obvomex.baselibrary.login.AMSFormKit as K
import com.obvomex.baselibrary.utils.AMSColorUtils
import com.obvomex.baselibrary.utils.AMSViewUtils

/**
 * Forgot-password screen: first the email step (continue sends the code), then, when
 * [AMSForgotValue.showOTPField] is set, the code step (verify, resend, edit email). Input is
 * validated here; the [AMSForgotListener] does the requests.
 */
class AMSForgotPasswordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Set through setListener; while it is null, the buttons still validate but no request is
     * made.
     */
    private var listener: AMSForgotListener? = null
    private var value = AMSForgotValue()
    private var emailField: EditText? = null
    private var otpField: EditText? = null
    private var messageLine: TextView? = null

    fun setListener(listener: AMSForgotListener?) { this.listener = listener }

    fun createForgotPassword(value: AMSForgotValue) {
        // Kept for caps() and the button callbacks, which run after this call returns.
        this.value = value
        val col = K.screen(this, null, null, null)
        K.background(this, value.backgroundImage)
        // Both fields are cleared so the field of the step not being built stays null; in the
        // email step otpField is null, and in the code step emailField is.
        emailField = null; otpField = null
        // Each colour falls back when its object is missing: the kit's text and sub colours, a
        // black button and white button text.
        val primary = value.primaryTextColorObject?.let { AMSColorUtils.getColorInt(it, K.textColor) } ?: K.textColor
        val secondary = value.secondaryTextColorObject?.let { AMSColorUtils.getColorInt(it, K.subColor) } ?: K.subColor
        val buttonBg = value.buttonColorObject?.let { AMSColorUtils.getCustomColorInt(it) } ?: Color.BLACK
        val buttonFg = value.buttonTextColorObject?.let { AMSColorUtils.getColorInt(it, Color.WHITE) } ?: Color.WHITE
        // TOP and BOTTOM pin the form to that edge; any other position, null included, centres it
        // vertically.
        col.gravity = when (value.layoutPosition) {
            AMSViewUtils.LoginLayoutPosition.TOP -> Gravity.TOP
            AMSViewUtils.LoginLayoutPosition.BOTTOM -> Gravity.BOTTOM
            else -> Gravity.CENTER_VERTICAL
        }
        // A close link at the end edge, shown in both steps.
        K.link(col, "\u2715", secondary) { listener?.onCancelClick() }.gravity = Gravity.END
        if (value.showOTPField) {
            // The email is read once, at build time; the edit link, verify and resend all use this
            // copy.
            val email = value.emailText
            K.text(col, value.otpLabelText, 22f, primary, bold = true)
            K.text(col, value.otpMessageText, 14f, secondary)
            K.link(col, email, primary) { listener?.onEditEmailClick() }
            otpField = K.input(col, null, "OTP", "", K.NUMBER, primary)
            messageLine = K.errorLine(col)
            K.button(col, caps(value.continueBtnText), buttonBg, buttonFg) {
                val otp = otpField?.text?.toString()?.trim().orEmpty()
                // Only an empty trimmed code is rejected here; checking its length and format is
                // left to the listener.
                if (otp.isEmpty()) showMessage("Enter the OTP", true) else listener?.onVerifyOTPClick(email, otp)
            }
            K.link(col, "Resend OTP", secondary) { listener?.onResendOTPClick(email) }
        } else {
            K.text(col, value.labelText, 22f, primary, bold = true)
            K.text(col, value.messageText, 14f, secondary)
            emailField = K.input(col, null, value.emailHint, value.emailText, K.EMAIL, primary)
            messageLine = K.errorLine(col)
            K.button(col, caps(value.continueBtnText), buttonBg, buttonFg) {
                val email = emailField?.text?.toString()?.trim().orEmpty()
                // Emptiness is checked before format, so "   " trims to "" and shows
                // emptyEmailErrorString. On success the message line is cleared and
                // value.emailText is updated before the listener is called.
                when {
                    email.isEmpty() -> showMessage(value.emptyEmailErrorString, true)
                    !K.isValidEmail(email) -> showMessage(value.invalidEmailErrorString, true)
                    else -> { showMessage("", true); value.emailText = email; listener?.onContinueButtonClick(email) }
                }
            }
        }
    }

    /**
     * Applies to the button text of both steps; Kotlin's uppercase() does not depend on the device
     * locale.
     */
    private fun caps(s: String) = if (value.continueBtnTextCaps) s.uppercase() else s

    /**
     * Does nothing in the email step, where otpField is null.
     */
    fun clearOTP() { otpField?.setText("") }

    /** Shows [message] under the form, in red when [isError], else as plain info text. */
    fun showMessage(message: String?, isError: Boolean) {
        K.showError(messageLine, message)
        // Errors are red; info messages use the kit's sub colour and are also set in italics.
        messageLine?.setTextColor(if (isError) Color.parseColor("#D32F2F") else K.subColor)
        messageLine?.setTypeface(null, if (isError) Typeface.NORMAL else Typeface.ITALIC)
    }

    /**
     * The same as showMessage with isError set to true.
     */
    fun displayInlineError(message: String?) = showMessage(message, true)
}
