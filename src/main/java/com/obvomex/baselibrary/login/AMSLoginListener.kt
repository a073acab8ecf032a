package com.obvomex.baselibrary.login

/**
 * Receives the actions of [AMSLoginView]. The view validates the form first (empty/invalid email,
 * empty or too short password) and only calls these with input that passed.
 */
interface AMSLoginListener {
    /**
     * The email is trimmed and valid. The password is non-empty and at least
     * passwordCharacterLimit long when that limit is above zero.
     */
    fun loginExistingUser(email: String, password: String)
    fun registerNewUser(email: String, password: String)
    fun onEmailEntered(email: String)
    /**
     * Receives the email field text as typed: untrimmed, unchecked and possibly empty.
     */
    fun openForgotPasswordScreen(email: String)
    fun openPrivacyPolicy()
    fun openTnc()
    fun verifyOTP(email: String, otp: String)
    fun resendOTP(email: String)
    fun performGoogleLogin()
    fun multiLoginButtonAction()
    fun closeLoginScreen()
}
