/*
 * Handles the values observed by the login screen, dispatching on kind: a boolean flag, then
 * user-verification, email login, login, password-reset and profile responses. Each response
 * branch casts the value to a Resource, and for kinds 1 to 4 a null value returns at once with
 * nothing changed. Failures choose their message from errorMessage, then the error body's message,
 * then a fallback string. A successful login goes to onLoginSuccess, while the profile response
 * saves the profile and then closes the screen or restarts HomeActivity. Every branch returns
 * Unit.
 */
package app.ui

import android.content.Intent
import android.view.View
import android.widget.Toast
import app.valnofen.android.network.APIData
import app.valnofen.android.network.Resource
import app.valnofen.android.network.models.login.LoginData
import app.valnofen.android.network.models.login.VerifyUserData
import app.valnofen.android.ui.activities.HomeActivity
import app.ui.callbacks.ActivityDispatchTask
import com.google.gson.Gson

class LoginResponseHandler(val fragment: LoginFragment, val kind: Int) : (Any?) -> Any {
    override fun invoke(p0: Any?): Any {
        when (kind) {
            0 -> {
                // The cast needs a non-null Boolean, or it throws; kind 5 later reads this flag to
                // choose between restarting HomeActivity and just removing the fragment.
                fragment.returnToHomeOnClose = (p0 as Boolean)
            }
            1 /* verifyUserResponse */ -> {
                val verifyRes = p0 as Resource<*>? ?: return Unit
                with(fragment) {
                    // The progress bar is hidden before the branch, so both success and failure
                    // stop it.
                    binding.progressBar.visibility = View.GONE
                    when (verifyRes) {
                        is Resource.Success -> {
                            val data = verifyRes.value as VerifyUserData
                            binding.amsLoginView.justClearOTP()
                            // When status is true the user exists, so multi-login is turned off;
                            // when false the registration path opens only if
                            // user_registration_allowed_bool is exactly 1, and a null anywhere in
                            // the settings chain gives null, which leads to the error popup.
                            val exists = data.status
                            if (exists) {
                                multiLoginEnabled = false
                                loginValue?.multiLoginButtonText = getMultiLoginButtonText()
                                binding.amsLoginView.onEmailVerified(false)
                            } else {
                                val regAllowed = settings?.general1?.login_settings?.user_registration_allowed_bool
                                if (regAllowed == 1) {
                                    multiLoginEnabled = true
                                    loginValue?.multiLoginButtonText = getMultiLoginButtonText()
                                    binding.amsLoginView.onEmailVerified(true)
                                } else {
                                    showErrorPopup(null, getString(2131886511))
                                }
                            }
                        }
                        is Resource.Failure -> {
                            // The message falls back in order: errorMessage if it is non-empty,
                            // else a non-empty error-body message, else the generic string; an
                            // empty errorMessage with body message "x" gives "x".
                            val errorMsg = verifyRes.errorMessage.ifEmpty {
                                verifyRes.errorBody?.message.takeIf { !it.isNullOrEmpty() } ?: getString(2131886493)
                            }
                            showErrorPopup(null, errorMsg)
                        }
                    }
                }
            }
            2 /* emailResponse */ -> {
                val emailResp = p0 as Resource<*>? ?: return Unit
                val d = fragment
                when (emailResp) {
                    is Resource.Success -> d.onLoginSuccess(emailResp.value as LoginData)
                    is Resource.Failure -> {
                        // The same fallback order as verification; resource states other than
                        // Success and Failure are ignored.
                        val loginErrorMsg = emailResp.errorMessage.takeIf { it.isNotEmpty() } ?: emailResp.errorBody?.message.orEmpty().takeIf { it.isNotEmpty() } ?: d.getString(2131886493)
                        d.showErrorPopup(null, loginErrorMsg)
                        // Only the failure branch hides the progress bar; the success branch
                        // leaves it to onLoginSuccess and what follows.
                        d.binding.progressBar.visibility = View.GONE
                    }
                }
            }
            3 /* loginResponse */ -> {
                val loginRes = p0 as Resource<*>? ?: return Unit
                val d = fragment
                when (loginRes) {
                    is Resource.Success -> d.onLoginSuccess(loginRes.value as LoginData)
                    is Resource.Failure -> {
                        val errorMsg = loginRes.errorMessage.takeIf { it.isNotEmpty() } ?: loginRes.errorBody?.message.orEmpty().takeIf { it.isNotEmpty() } ?: d.getString(2131886493)
                        // With OTP enabled the error is shown inline in the login view instead of
                        // in a popup.
                        if (d.otpEnabled) {
                            d.binding.amsLoginView.displayInlineError(errorMsg)
                        } else {
                            d.showErrorPopup(null, errorMsg)
                        }
                        d.binding.progressBar.visibility = View.GONE
                    }
                }
            }
            4 -> {
                val resetPwResp = p0 as Resource<*>? ?: return Unit
                val d = fragment
                d.binding.progressBar.visibility = View.GONE
                when (resetPwResp) {
                    is Resource.Success -> {
                        d.binding.amsLoginView.justClearOTP()
                        // On success the entered OTP is cleared and a short toast is shown; the
                        // popup is used only on failure.
                        Toast.makeText(d.requireContext(), d.getString(2131886440), Toast.LENGTH_SHORT).show()
                    }
                    is Resource.Failure -> {
                        val pwErrorMsg = resetPwResp.errorMessage.takeIf { it.isNotEmpty() } ?: resetPwResp.errorBody?.message.orEmpty().takeIf { it.isNotEmpty() } ?: d.getString(2131886493)
                        d.showErrorPopup(null, pwErrorMsg)
                    }
                }
            }
            5 /* profileResponse */ -> {
                val d = fragment
                // Unlike kinds 1 to 4, the progress bar is hidden here even when the value is
                // null.
                val profileResp = p0 as Resource<*>?
                d.binding.progressBar.visibility = View.GONE
                if (profileResp != null) {
                    when (profileResp) {
                        is Resource.Success -> {
                            val userProfile = profileResp.value
                            // The profile value is serialized with Gson, whatever its type, and
                            // stored through APIData.
                            APIData.getInstance().setUserProfileData(d.requireContext(), Gson().toJson(userProfile))
                            if (d.exitOnDismiss) {
                                try {
                                    // The back stack is popped first, and then the dispatch task
                                    // is posted to the decor view so that it runs later on the UI
                                    // thread; any exception is printed and swallowed.
                                    d.parentFragmentManager.popBackStack()
                                    d.requireActivity().window?.decorView?.post(ActivityDispatchTask(d, 1))
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            } else {
                                // The pending action is cleared only on this success path, not in
                                // the non-success branch below.
                                d.sharedViewModel.pendingAction = null
                                if (!d.returnToHomeOnClose) {
                                    d.sharedViewModel.loginSuccess.value = true
                                    // The callback runs only when the item id and the action are
                                    // both non-null; the cast to HomeActivity throws if another
                                    // activity hosts the fragment.
                                    d.bookmarkItemId?.let { itemId ->
                                        d.bookmarkAction?.let { action ->
                                            d.loginCallback?.invoke(itemId, action)
                                        }
                                    }
                                    (d.requireActivity() as HomeActivity).removeBackFragment(d)
                                } else {
                                    val activity = d.requireActivity()
                                    val homeIntent = Intent(activity, HomeActivity::class.java)
                                    // These flags start HomeActivity in a new task that clears the
                                    // old one, and the current activity then finishes.
                                    homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    activity.startActivity(homeIntent)
                                    activity.finish()
                                }
                            }
                        }
                        else -> {
                            // A non-success profile response still finishes the login like success
                            // does, but nothing is saved; with exitOnDismiss set, it does nothing.
                            if (!d.exitOnDismiss) {
                                if (!d.returnToHomeOnClose) {
                                    d.sharedViewModel.loginSuccess.value = true
                                    d.bookmarkItemId?.let { itemId ->
                                        d.bookmarkAction?.let { action ->
                                            d.loginCallback?.invoke(itemId, action)
                                        }
                                    }
                                    (d.requireActivity() as HomeActivity).removeBackFragment(d)
                                } else {
                                    val activity = d.requireActivity()
                                    val fallbackIntent = Intent(activity, HomeActivity::class.java)
                                    fallbackIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    activity.startActivity(fallbackIntent)
                                    activity.finish()
                                }
                            } else return Unit
                        }
                    }
                } else return Unit
            }
            else -> {
                // The loading flag triggers no action here
                p0 as Boolean?
            }
        }
        return Unit
    }
}
