/*
 * Callbacks for the forgot-password flow; only continue and cancel must be implemented.
 */
package com.obvomex.baselibrary.forgotPassword

interface AMSForgotListener {

    fun onContinueButtonClick(email: String)
    /**
     * Default bodies do nothing, so implementers may skip the OTP and edit-email steps.
     */
    fun onVerifyOTPClick(email: String, otp: String){

    }
    fun onResendOTPClick(email: String){

    }
    fun onCancelClick()
    fun onEditEmailClick(){

    }

}
