/*
 * Keeps the form state in fields (mode flags, the last checked email and the current widgets) and
 * rebuilds the whole form with render() whenever the state changes. render() replaces every child
 * through AMSFormKit.screen, so typed text survives only when it is first copied into value, as
 * refreshLoginView and onEmailVerified do. onContinue drives the flow. In OTP mode it first
 * requests a code and then verifies it. In password mode it validates the input and asks the
 * listener to check an email it has not checked yet, then waits for onEmailVerified, which records
 * the email and calls onContinue again to log in or register.
 */
package com.obvomex.baselibrary.login

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.obvomex.baselibrary.utils.AMSColorUtils
import com.obvomex.baselibrary.utils.AMSViewUtils
import com.obvomex.baselibrary.login.AMSFormKit as K

/**
 * The login screen of the library, built from an [AMSLoginValue]. Password mode: email and
 * password, continue checks the email ([AMSLoginListener.onEmailEntered]) and, once [onEmailVerified]
 * answers, logs in or registers a new user. OTP mode
 * ([AMSLoginValue.isOTPEnabled]): email, continue asks for a code, then code and verify. Cancel,
 * forgot password, terms/privacy links, Google sign-in and the login-method toggle go to the
 * [AMSLoginListener].
 */
class AMSLoginView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var listener: AMSLoginListener? = null
    private var value = AMSLoginValue()
    /**
     * Set only by onEmailVerified and cleared by showInLoginScreen; it selects the new-password
     * hint, hides the forgot-password link and routes continue to registerNewUser.
     */
    private var registerMode = false
    /**
     * When true, the code field and the resend link are shown.
     */
    private var otpRequested = false
    private var checkedEmail: String? = null
    /**
     * Each render reassigns these fields; a field stays null when the current mode does not build
     * it, e.g. passwordField in OTP mode.
     */
    private var emailField: EditText? = null
    private var passwordField: EditText? = null
    private var otpField: EditText? = null
    private var errorLine: TextView? = null

    fun setListener(listener: AMSLoginListener?) { this.listener = listener }

    fun openLoginScreen(value: AMSLoginValue) {
        this.value = value
        // A new value always starts the OTP flow at the email step.
        otpRequested = false
        render()
    }

    /** Rebuilds the form from the current value, keeping what was typed. */
    fun refreshLoginView() {
        // The typed text is copied before render() replaces the widgets.
        emailField?.text?.toString()?.let { value.email = it }
        passwordField?.text?.toString()?.let { value.passcode = it }
        // Leaving OTP mode also drops the code step, so turning OTP on again starts at the email
        // step.
        if (!value.isOTPEnabled) otpRequested = false
        render()
    }

    /** Back to the email + password login form, filled from the value's email and passcode. */
    fun showInLoginScreen() {
        registerMode = false
        otpRequested = false
        // Password mode is forced even when the value had OTP turned on.
        value.isOTPEnabled = false
        render()
    }

    /** After the email check: a new user registers with a password, a known one logs in. */
    fun onEmailVerified(isNewUser: Boolean) {
        emailField?.text?.toString()?.let { value.email = it }
        // The email is trimmed to match the trimmed email that onContinue compares against.
        checkedEmail = value.email.trim()
        registerMode = isNewUser
        render()
        // The email now equals checkedEmail, so unless validation fails this call ends in
        // registerNewUser or loginExistingUser.
        onContinue()
    }

    fun justClearOTP() { otpField?.setText("") }
    fun displayInlineError(message: String?) = K.showError(errorLine, message)
    fun showError(message: String?) = K.showError(errorLine, message)
    fun getErrorMessages(): AMSLoginValue = value
    fun setEmailText(text: String?) { value.email = text ?: ""; emailField?.setText(text ?: "") }
    fun setPasswordText(text: String?) { value.passcode = text ?: ""; passwordField?.setText(text ?: "") }

    private fun render() {
        val col = K.screen(this, null, null, null)
        // Cleared so that a widget not built this time is never read from the previous screen.
        emailField = null; passwordField = null; otpField = null; errorLine = null
        // The background is added after screen(), because screen() clears the host.
        K.background(this, value.backgroundImage)
        // A custom primary colour is used only when its hex is set; otherwise the mode's default
        // text colour applies.
        val primary = value.primaryTextColorObject?.takeIf { it.hex != null }?.let { AMSColorUtils.getColorInt(it) } ?: K.textColor
        val secondary = value.secondaryTextColorObject?.let { AMSColorUtils.getColorInt(it, K.subColor) } ?: K.subColor
        val buttonBg = value.buttonColorObject?.let { AMSColorUtils.getCustomColorInt(it) } ?: Color.BLACK
        val buttonFg = value.buttonTextColorObject?.let { AMSColorUtils.getColorInt(it, Color.WHITE) } ?: Color.WHITE
        col.gravity = when (value.layoutPosition) {
            AMSViewUtils.LoginLayoutPosition.TOP -> Gravity.TOP
            AMSViewUtils.LoginLayoutPosition.BOTTOM -> Gravity.BOTTOM
            else -> Gravity.CENTER_VERTICAL
        }
        if (value.showCancelButton) K.link(col, "\u2715", secondary) { listener?.closeLoginScreen() }.gravity = Gravity.END
        if (value.welcomeText.isNotEmpty()) K.text(col, value.welcomeText, 22f, primary, bold = true)
        if (value.showEmailGroup) {
            emailField = K.input(col, null, value.emailHint, value.email, K.EMAIL, primary)
            if (value.isOTPEnabled) {
                if (otpRequested) otpField = K.input(col, null, "OTP", "", K.NUMBER, primary)
            } else {
                passwordField = K.input(col, null, if (registerMode) value.newPasswordHint else value.passwordHint, value.passcode, K.PASSWORD, primary)
            }
            // The error line sits below the fields and above the continue button.
            errorLine = K.errorLine(col)
            K.button(col, value.continueButtonText, buttonBg, buttonFg) { onContinue() }
            // Resend validates the email again and shows the same errors as continue.
            if (value.isOTPEnabled && otpRequested) K.link(col, "Resend OTP", secondary) { email()?.let { listener?.resendOTP(it) } }
            if (value.showForgotPassword && !value.isOTPEnabled && !registerMode)
                // The raw text, untrimmed and possibly empty, is passed without validation.
                K.link(col, value.forgotPasswordString, secondary) { listener?.openForgotPasswordScreen(emailField?.text?.toString().orEmpty()) }
            if (value.multiLoginMethodEnabled && value.multiLoginButtonText.isNotEmpty())
                K.link(col, value.multiLoginButtonText, primary) { listener?.multiLoginButtonAction() }
        }
        if (value.showOrGroup) K.text(col, "or", 13f, secondary, gravity = Gravity.CENTER)
        if (value.showSocialIcon && value.isGoogleLoginEnabled)
            K.button(col, "Continue with Google", Color.WHITE, Color.BLACK) { listener?.performGoogleLogin() }
        if (value.isTncEnabled) {
            K.text(col, value.tncFullText, 12f, secondary)
            if (value.termsAndConditionsText.isNotEmpty()) K.link(col, value.termsAndConditionsText, primary) { listener?.openTnc() }
            if (value.privacyPolicyText.isNotEmpty()) K.link(col, value.privacyPolicyText, primary) { listener?.openPrivacyPolicy() }
        }
    }

    /** The trimmed email, or null after showing the empty/invalid email error. */
    private fun email(): String? {
        val email = emailField?.text?.toString()?.trim().orEmpty()
        val error = when {
            email.isEmpty() -> value.emptyEmailErrorString
            !K.isValidEmail(email) -> value.invalidEmailErrorString
            else -> null
        }
        K.showError(errorLine, error)
        // A null return tells callers to stop; when the email is valid, showError(null) clears any
        // earlier error.
        return if (error == null) email else null
    }

    private fun onContinue() {
        val email = email() ?: return
        value.email = email
        if (value.isOTPEnabled) {
            val otp = otpField?.text?.toString()?.trim().orEmpty()
            if (!otpRequested) {
                // The first continue in OTP mode requests a code through resendOTP and rebuilds
                // the form with the code field.
                otpRequested = true
                listener?.resendOTP(email)
                render()
            } else if (otp.isEmpty()) K.showError(errorLine, "Enter the OTP")
            else listener?.verifyOTP(email, otp)
            return
        }
        // The password is not trimmed, so spaces count towards its length.
        val password = passwordField?.text?.toString().orEmpty()
        value.passcode = password
        when {
            password.isEmpty() -> K.showError(errorLine, value.emptyPasswordErrorString)
            // A limit of 0 or less turns this check off; with a limit of 6, "abc12" (5 characters)
            // shows the length error.
            value.passwordCharacterLimit > 0 && password.length < value.passwordCharacterLimit ->
                K.showError(errorLine, value.invalidPasswordLengthErrorMessage)
            // The email check comes before register or login, so the first valid continue only
            // reaches onEmailEntered.
            email != checkedEmail -> listener?.onEmailEntered(email)
            registerMode -> listener?.registerNewUser(email, password)
            else -> listener?.loginExistingUser(email, password)
        }
    }

}
