/*
 * Drives a two-step password reset screen: it builds the form values from cached settings
 * (background image path, layout position, colors) and hands them to the forgot-password view,
 * then acts as that view's listener. Continue and resend send the email through fetchIntend, and a
 * success result redraws the same AMSForgotValue with the OTP field shown. Verify sends the email
 * and OTP through fetchAuthors, and a success result passes the returned message as the password
 * to CommonUtils.createAuth, stores the token under "auth_id" and pops back. While the screen is
 * visible the host's bottom bar and floating view are hidden, and onStop restores them.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.viewbinding.ViewBinding
import app.font.ColorUtils
import app.repository.ContentRepository
import app.valnofen.android.R
import app.valnofen.android.databinding.FragmentForgotPasswordBinding
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.ApiInterface
import app.valnofen.android.network.response.settingsResponse.SettingsResponse
import app.valnofen.android.ui.activities.HomeActivity
import app.ui.base.BaseFragment
import app.ui.base.BackPressCallback
import app.ui.callbacks.LiveDataObserver
import app.viewmodel.PostDetailViewModel
import com.obvomex.baselibrary.forgotPassword.AMSForgotListener
import com.obvomex.baselibrary.forgotPassword.AMSForgotValue
import com.obvomex.baselibrary.utils.AMSViewUtils
import com.obvomex.baselibrary.utils.CommonUtils

/**
 * Implementing AMSForgotListener lets the view's cancel, continue, edit, resend and verify buttons
 * call back into this fragment.
 */
class ForgotPasswordFragment : BaseFragment<PostDetailViewModel, FragmentForgotPasswordBinding, ContentRepository>(),
    AMSForgotListener {

    /**
     * Loaded once in onViewCreated and read again in sendPasswordToEmail for the auth url; when
     * null, every appearance value below falls back to its default.
     */
    var settingsResponse: SettingsResponse? = null
    /**
     * The same instance given to the view; later steps mutate it and pass it to
     * createForgotPassword again, so it is null until onViewCreated has run.
     */
    var forgotValue: AMSForgotValue? = null
    /**
     * Starts from the "email_address" argument, or an empty string when that argument is absent,
     * and is overwritten by each continue click.
     */
    var email: String = ""

    override fun getViewModelClass() = PostDetailViewModel::class.java

    override fun getRepository(): ContentRepository {
        // The repository wraps the ApiInterface built by remoteDataSource.
        return ContentRepository(remoteDataSource.buildApi(ApiInterface::class.java))
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentForgotPasswordBinding {
        // Passing false leaves attaching the root view to the fragment framework.
        return FragmentForgotPasswordBinding.inflate(inflater, container, false)
    }

    /**
     * Adding the callback with this fragment as lifecycle owner limits it to this fragment's
     * lifecycle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Route the system back press to this screen's callback
        activity?.onBackPressedDispatcher?.addCallback(this, BackPressCallback(this, 5))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        settingsResponse = APIData.getInstance().getSettingsData(requireContext())
        email = arguments?.getString("email_address") ?: ""
        binding.amsForgotPassword.setListener(this)

        var backgroundUrl = ""
        settingsResponse?.let {
            // Segments are joined with "/", so aws_url "base", user_id 7, app_id 3 and background
            // "login/bg" give "base/7/3/login/bg"; a null segment is concatenated as the text
            // "null".
            backgroundUrl = it.aws_url + "/" + it.user_id + "/" + it.app_id + "/" + it.aws_directory?.login_screen?.background
            // This guarantees one separator before the image name, so "base/7/3/login/bg" becomes
            // "base/7/3/login/bg/" and then gets the file name appended.
            if (!backgroundUrl.endsWith("/")) {
                backgroundUrl += "/"
            }
            backgroundUrl += it.appearance?.login_module?.login_screen_bg_image
            CommonUtils.showLogsError("Url for loading image is -------$backgroundUrl")

        }


        // Both "down" and "bottom" map to BOTTOM, and a null or unknown value falls back to
        // CENTER.
        val layoutType = when (settingsResponse?.appearance?.login_module?.login_screen_layout) {
            "center" -> AMSViewUtils.LoginLayoutPosition.CENTER
            "up" -> AMSViewUtils.LoginLayoutPosition.TOP
            "down" -> AMSViewUtils.LoginLayoutPosition.BOTTOM
            "bottom" -> AMSViewUtils.LoginLayoutPosition.BOTTOM
            else -> {
                AMSViewUtils.LoginLayoutPosition.CENTER
            }
        }


        // Values for the forgot password form
        val value = AMSForgotValue().apply {
            emailHint = getString(R.string.signInEmailAddress)
            emailText = email
            labelText = getString(R.string.forgotPasswordBtn)
            messageText = getString(R.string.forgotMessage)
            otpLabelText = "Verify email"
            otpMessageText = "OTP sent to your email address"
            continueBtnText = getString(R.string.forgotContinue)
            continueBtnTextCaps = true
            backgroundImage = backgroundUrl
            emptyEmailErrorString = getString(R.string.errorMessageForEmptyEmail)
            invalidEmailErrorString = getString(R.string.errorMessageForInvalidEmail)
            isOldTheme = false
            layoutPosition = layoutType
            // The raw layout string is kept alongside the enum and defaults to "center" when
            // settings are missing.
            position = settingsResponse?.appearance?.login_module?.login_screen_layout ?: "center"

            // Plain let runs even when app_data is null, and in that case a black model with "1"
            // is used; unlike the fields below, the whole color model is kept.
            buttonColorObject = (settingsResponse?.appearance?.login_module?.login_screen_button_color_object?.app_data).let {
                if (it != null) ColorUtils.toColorModel(
                    it
                ) else ColorUtils.colorModel("#000000", "1")
            }

            // A null app_data falls to the run block, and app_data that parses to an empty or null
            // color list uses the white fallback; otherwise only the first entry of the list is
            // kept.
            buttonTextColorObject = (settingsResponse?.appearance?.login_module?.login_screen_button_text_color_object?.app_data)?.let {
                if(ColorUtils.toColorModel(it)?.colorList.isNullOrEmpty()) ColorUtils.colorModel("#FFFFFF", "1").colorList?.get(
                    0
                ) else ColorUtils.toColorModel(
                    it
                )?.colorList?.get(0)
            } ?: run {
                ColorUtils.colorModel("#FFFFFF", "1").colorList?.get(0)
            }

            // This follows the same parse, check and first-entry pattern as the button text color,
            // with a black fallback built with "1F".
            primaryTextColorObject = (settingsResponse?.appearance?.login_module?.login_screen_primary_text_color_object?.app_data)?.let {
                if(ColorUtils.toColorModel(it)?.colorList.isNullOrEmpty()) ColorUtils.colorModel("#000000", "1F").colorList?.get(
                    0
                ) else ColorUtils.toColorModel(
                    it
                )?.colorList!!.first()
            } ?: run {
                ColorUtils.colorModel("#000000", "1F").colorList?.get(0)
            }

            // This uses the same pattern with a grey "#A1A1A1" fallback built with "1F".
            secondaryTextColorObject = (settingsResponse?.appearance?.login_module?.login_screen_secondary_text_color_object?.app_data)?.let {
                if(ColorUtils.toColorModel(it)?.colorList.isNullOrEmpty()) ColorUtils.colorModel("#A1A1A1", "1F").colorList?.get(
                    0
                ) else ColorUtils.toColorModel(
                    it
                )?.colorList!!.first()
            } ?: run {
                ColorUtils.colorModel("#A1A1A1", "1F").colorList?.get(0)
            }

            // This reads the button color source again, but keeps only its first entry, with a
            // grey fallback built with "1".
            crossBackGroundColorObject = (settingsResponse?.appearance?.login_module?.login_screen_button_color_object?.app_data)?.let {
                if(ColorUtils.toColorModel(it)?.colorList.isNullOrEmpty()) ColorUtils.colorModel("#A1A1A1","1").colorList?.first() else ColorUtils.toColorModel(
                    it
                )?.colorList!!.first()
            } ?: run {
                ColorUtils.colorModel("#A1A1A1","1").colorList?.first()
            }

        }
        // It is stored so that the continue, edit and response handlers all change this same
        // instance.
        forgotValue = value


        // Send those values to the view
        binding.amsForgotPassword.createForgotPassword(value)


        // Each observer wraps a ForgotPasswordCallback with a different int. Tying the observers
        // to viewLifecycleOwner stops delivery once the view is destroyed.
        viewModel.reports.observe(viewLifecycleOwner, LiveDataObserver(ForgotPasswordCallback(this, 0), 2))
        viewModel.authors.observe(viewLifecycleOwner, LiveDataObserver(ForgotPasswordCallback(this, 1), 2))
    }


    override fun onCancelClick() {
        // HomeActivity removes the fragment through its own method, and any other host pops the
        // back stack.
        if (requireActivity() is HomeActivity)
            (requireActivity() as HomeActivity).removeBackFragment(this)
        else
            requireActivity().supportFragmentManager.popBackStack()
    }

    /**
     * The keyboard is hidden first. The progress bar stays visible until a response handler sets
     * it back to GONE.
     */
    override fun onContinueButtonClick(email: String) {
        view?.let { currentView ->
            activity?.let {
                (it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(currentView.windowToken, 0)
            }
        }
        this.email = email
        // The new email is copied into forgotValue so that the next redraw shows the address that
        // was submitted.
        forgotValue?.emailText = this@ForgotPasswordFragment.email
        binding.progressBar.visibility = View.VISIBLE
        viewModel.fetchIntend(email, API.amsMasterToken)
    }

    /**
     * Clearing showOTPField and redrawing returns the view to the email entry step without a
     * request.
     */
    override fun onEditEmailClick() {
        forgotValue?.showOTPField = false
        forgotValue?.let {
            binding.amsForgotPassword.createForgotPassword(it)
        }
    }

    override fun onResendOTPClick(email: String) {
        // Resend repeats the continue path, so it hides the keyboard, stores the email and calls
        // fetchIntend again.
        onContinueButtonClick(email)
    }

    /**
     * The email passed in by the view is sent, not the stored email field.
     */
    override fun onVerifyOTPClick(email: String, otp: String) {
        CommonUtils.showLogs("call OTP verification here for $email")
        view?.let { currentView ->
            activity?.let {
                (it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(currentView.windowToken, 0)
            }
        }
        binding.progressBar.visibility = View.VISIBLE
        viewModel.fetchAuthors(email, otp,API.amsMasterToken)
    }

    private fun processIntentResponse(authorResponse: AuthoreResponse) {
        CommonUtils.showLogs("Finished processing intent response")

        // Only success == 1 moves on to the OTP step; any other value only shows the message as a
        // toast. The progress bar is hidden in both branches.
        if (authorResponse.success == 1) {
            binding.forgotPassword.visibility = View.GONE
            binding.otpScreen.visibility = View.VISIBLE
            Toast.makeText(
                requireContext(), "${authorResponse.message}", Toast.LENGTH_SHORT
            ).show()
            // The hint is replaced by the entered address before the redraw with the OTP field
            // shown.
            forgotValue?.emailHint = this@ForgotPasswordFragment.email
            forgotValue?.showOTPField = true
            createOTPScreenUIWithData(forgotValue, authorResponse.message)
        } else Toast.makeText(
            requireContext(), "${authorResponse.message}", Toast.LENGTH_SHORT
        ).show()
        binding.progressBar.visibility = View.GONE
    }

    private fun createOTPScreenUIWithData(forgotValue: AMSForgotValue?, message: String) {
        // When forgotValue is null nothing is redrawn and the message is not shown.
        forgotValue?.let {
            CommonUtils.showLogs("Finished processing intent response here ")
            binding.amsForgotPassword.createForgotPassword(it)
            binding.amsForgotPassword.showMessage(message, false)
        }


    }

    private fun processTokenResponse(authorResponse: AuthoreResponse) {

        CommonUtils.showLogs("Finished processing token response with success : ${authorResponse.success}")

        // On success the response message becomes the password for auth creation. The progress bar
        // is hidden right away, before the asynchronous createAuth finishes.
        if (authorResponse.success == 1) {

            sendPasswordToEmail(authorResponse.message)

        } else {
            Toast.makeText(
                requireContext(), "${authorResponse.message}", Toast.LENGTH_SHORT
            ).show()
        }

        binding.progressBar.visibility = View.GONE
    }


    private fun sendPasswordToEmail(password: String?) {
        // When there is no connection the method returns without any message, and the progress bar
        // is already hidden by then.
        if (!CommonUtils.isNetworkConnectionAvailable(requireContext())) {
            return
        }


        // Only the length is logged, so the password itself does not reach the log.
        CommonUtils.showLogs("Sending this length of password to auth creation: ${password?.length}")

        val email =
            if (this@ForgotPasswordFragment.email != "") email else ""

        // On failure the callback logs any error and returns without storing a token or leaving
        // the screen.
        CommonUtils.createAuth(
            appToken = email,
            postId = "",
            name = "",
            email = email,
            pass = password ?: "",
            url = settingsResponse?.url ?: "",
            onComplete = { isComplete, authToken ->

                if (!isComplete) {

                    if (authToken != null) {
                        CommonUtils.showLogsError("Error while creating Auth=>${authToken.message}")
                    }
                    return@createAuth
                }
                var token = ""

                if (authToken?.token != null) {
                    token = authToken.token!!

                    // The comparison ignores case and then drops the first six characters, so
                    // "Token abc123" becomes "abc123"; the trim then removes any leading or
                    // trailing whitespace and control characters.
                    if (token.lowercase().startsWith("token")) {
                        token = token.substring(6).trim { it <= ' ' }
                    }

                }
                UserPreferences.instance.setValue(requireContext(), "auth_id", "$token".trim())

                CommonUtils.showLogsError("Auth id is set+  ${token.isNotEmpty()}")
                CommonUtils.showLogsError(
                    "Auth id is stored+ ${
                        UserPreferences.instance.getValue(
                            requireContext(), "auth_id", ""
                        ).toString().isNotEmpty()
                    }"
                )


                requireActivity().supportFragmentManager.popBackStack()

            })

    }

    /**
     * Both onStart and onResume hide the host bars, so they stay hidden after returning from
     * another activity.
     */
    override fun onStart() {
        super.onStart()
        updateHomeToolbar()
    }

    fun updateHomeToolbar() {
        // Hosts other than HomeActivity are left unchanged.
        if (requireActivity() is HomeActivity) {
            (requireActivity() as HomeActivity).hideBottomBar()
            (requireActivity() as HomeActivity).setFloatingVisibility(View.GONE)
        }
    }

    /**
     * The bottom bar and floating view come back only when no other login-flow screen is still
     * added.
     */
    override fun onStop() {
        super.onStop()
        if (requireActivity() is HomeActivity) {
            var found = false
            for (kFragment in parentFragmentManager.fragments) {
                // The identity check skips this instance, so a second ForgotPasswordFragment or a
                // LoginFragment still on the stack keeps the bars hidden.
                if (kFragment !== this && kFragment.isAdded && (kFragment is LoginFragment || kFragment is ForgotPasswordFragment || kFragment is OtpFragment)) {
                    found = true
                    break
                }

            }

            if (!found) {
                (requireActivity() as HomeActivity).updateBottomBarVisibility()
                (requireActivity() as HomeActivity).setFloatingVisibility(View.VISIBLE)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        updateHomeToolbar()
    }

}
