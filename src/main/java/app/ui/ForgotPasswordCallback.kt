/*
 * Handles results of the forgot-password flow for ForgotPasswordFragment, choosing behaviour by
 * caseIndex. Cases 0 and 1 take a Resource from the send-code and verify-code requests and hide
 * the progress bar. On failure they pass the error message to
 * AMSLanguageUtils.downloadLanguageStaticModel with a new callback of case 3 or 4. Cases 2 and 3
 * show their String argument as a long toast, and any other index shows it as an inline error on
 * the form.
 */
package app.ui

import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.valnofen.android.R
import app.valnofen.android.network.Resource
import app.valnofen.android.network.models.login.VerifyForgotPasswordOTPData
import com.obvomex.baselibrary.utils.AMSLanguageUtils

class ForgotPasswordCallback(
    private val fragment: ForgotPasswordFragment,
    private val caseIndex: Int
) : (Any?) -> Unit {

    override fun invoke(arg: Any?) {
        when (caseIndex) {
            0 -> {
                val response = arg as Resource<*>?
                response?.let {
                    val p = fragment
                    p.binding.progressBar.visibility = View.GONE
                    when (it) {
                        is Resource.Failure -> AMSLanguageUtils.downloadLanguageStaticModel(it.errorBody?.message.toString(), ForgotPasswordCallback(fragment, 3))
                        is Resource.Success -> {
                            val p2 = fragment
                            p2.binding.amsForgotPassword.clearOTP()
                            val p3 = fragment
                            val p4 = fragment
                            // Turning showOTPField on before createForgotPassword redraws the form
                            // with a code field; if forgotValue is null, neither step happens.
                            p3.forgotValue?.showOTPField = true
                            p4.forgotValue?.let { p2.binding.amsForgotPassword.createForgotPassword(it) }
                            AMSLanguageUtils.downloadLanguageStaticModel(p.getString(R.string.success_sent_otp), ForgotPasswordCallback(fragment, 2))
                        }
                    }
                }
            }
            1 -> {
                val response = arg as Resource<*>?
                response?.let {
                    val p = fragment
                    p.binding.progressBar.visibility = View.GONE
                    when (it) {
                        is Resource.Success -> {
                            // The success value must be VerifyForgotPasswordOTPData or the cast
                            // throws; its reset_token goes to OtpFragment under the key
                            // reset_token.
                            val resetToken = (it.value as VerifyForgotPasswordOTPData).reset_token
                            p.addFragment(OtpFragment().apply {
                                arguments = Bundle().apply {
                                    putString("reset_token", resetToken)
                                }
                            })
                        }
                        is Resource.Failure -> {
                            // If errorBody is missing, toString turns the message into the text
                            // null.
                            val message = it.errorBody?.message
                            AMSLanguageUtils.downloadLanguageStaticModel(message.toString(), ForgotPasswordCallback(p, 4))
                        }
                    }
                }
            }
            2 -> Toast.makeText(fragment.requireContext(), arg as String, Toast.LENGTH_LONG).show()
            3 -> Toast.makeText(fragment.requireContext(), arg as String, Toast.LENGTH_LONG).show()
            else -> fragment.binding.amsForgotPassword.displayInlineError(arg as String)
        }
    }
}
