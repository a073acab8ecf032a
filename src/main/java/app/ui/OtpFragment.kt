/*
 * Handles the last step of a password reset. It reads a reset token from the fragment arguments,
 * shows a change-password form without a current-password field, and submits the new password
 * through PostDetailViewModel.loadRelatedPosts together with the token and API.amsMasterToken. The
 * result arrives through the view model's categories LiveData, which opens a success or error
 * bottom sheet. While the screen is shown in HomeActivity, the bottom bar and floating button are
 * hidden, and onStop restores them only when no login, forgot-password or other OTP fragment is
 * still added. The system back button and the title-bar back button both close the screen through
 * popBackStack.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.activity.ComponentActivity
import androidx.fragment.app.activityViewModels
import app.repository.BaseRepository
import app.repository.ContentRepository
import app.valnofen.android.R
import app.valnofen.android.databinding.FragmentChangePasswordBinding
import app.valnofen.android.network.API
import app.valnofen.android.network.ApiInterface
import app.valnofen.android.network.Resource
import app.ui.base.BaseFragment
import app.viewmodel.AccountViewModel
import app.viewmodel.PostDetailViewModel
import com.obvomex.baselibrary.bottomsheet.BottomSheetCommonFragment
import com.obvomex.baselibrary.bottomsheet.BottomSheetModel
import com.obvomex.baselibrary.changePassword.AMSChangePasswordListener
import com.obvomex.baselibrary.changePassword.AMSChangePasswordValue
import com.obvomex.baselibrary.titlebar.AMSTitleBar

class OtpFragment : BaseFragment<PostDetailViewModel, FragmentChangePasswordBinding, ContentRepository>(), AMSChangePasswordListener {

    /**
     * Holds the "reset_token" argument and falls back to "" when that argument is absent.
     */
    var resetToken: String = ""
    val accountViewModel: AccountViewModel by activityViewModels()

    /**
     * Runs in both onStart and onResume, so the bars are hidden again each time the user returns
     * to this screen.
     */
    fun updateHomeActivityUi() {
        if (requireActivity() is app.valnofen.android.ui.activities.HomeActivity) {
            (requireActivity() as app.valnofen.android.ui.activities.HomeActivity).hideBottomBar()
            (requireActivity() as app.valnofen.android.ui.activities.HomeActivity).setFloatingVisibility(View.GONE)
        }
    }

    override fun onResume() {
        super.onResume()
        updateHomeActivityUi()
    }

    override fun onStart() {
        super.onStart()
        updateHomeActivityUi()
    }

    override fun onStop() {
        super.onStop()
        if (requireActivity() is app.valnofen.android.ui.activities.HomeActivity) {
            val fragments = parentFragmentManager.fragments
            // Only this instance is excluded, so a second OtpFragment still counts as an open auth
            // screen.
            val otherPopupFragments = fragments.filter { it != this }  // exclude OtpFragment itself
            
            val hasOtherAuthFragment = otherPopupFragments.any { fragment ->
                 fragment.isAdded && (
                    fragment is LoginFragment ||
                    fragment is ForgotPasswordFragment ||
                    fragment is OtpFragment
                )
            }

            // Leaving the bars hidden here keeps them from showing under an auth screen that is
            // still open.
            if (hasOtherAuthFragment) {
                // Another auth fragment is still open, don't restore bottom bar
                return
            }
            (requireActivity() as app.valnofen.android.ui.activities.HomeActivity).updateBottomBarVisibility()
            (requireActivity() as app.valnofen.android.ui.activities.HomeActivity).setFloatingVisibility(View.VISIBLE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        resetToken = arguments?.getString("reset_token") ?: ""

        (activity as? ComponentActivity)?.onBackPressedDispatcher?.addCallback(this, object : androidx.activity.OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                popBackStack()
            }
        })
    }

    fun popBackStack() {
        // Because of short-circuit evaluation, requireActivity is never called on a detached
        // fragment. In that case the else branch removes the fragment with an asynchronous commit
        // instead of calling HomeActivity.
        if (isAdded && requireActivity() is app.valnofen.android.ui.activities.HomeActivity) {
            (requireActivity() as app.valnofen.android.ui.activities.HomeActivity).removeBackFragment(this)
        } else {
            parentFragmentManager.beginTransaction().remove(this).commit()
        }
    }

    fun showCustomPopup(title : String, description : String, positiveButtonText : String, showCrossButton :Boolean,
                                cancellableOnTouchOutside : Boolean,  onConfirm: () -> Unit
    ) {
        // Builds a configurable bottom sheet with the "custom_popup" argument and a
        // BottomSheetModel filled from the parameters.
        val dialog = BottomSheetCommonFragment()
        val args = Bundle()
        args.putString(
            "bottom_sheet",
            "custom_popup"
        )
        dialog.arguments = args
        val config = BottomSheetModel()
        config.setDialogTitle(title)
        config.setDialogDescription(description)
        config.setPositiveButtonText(positiveButtonText)
        config.setShowCrossButton(showCrossButton)
        config.setCancellableOnTouchOutside(cancellableOnTouchOutside)
        dialog.setConfig(config)
        dialog.show(requireActivity().supportFragmentManager, dialog.tag)
        // Listen for positive button click
        dialog.setListener(object : BottomSheetCommonFragment.DialogButtonListener {
            override fun onPositiveButtonClick() {
                onConfirm()
                dialog.dismiss()
            }
            override fun onDismissClicked() {
            }
        })
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentChangePasswordBinding =
        FragmentChangePasswordBinding.inflate(inflater, container, false)

        override fun getViewModelClass() = PostDetailViewModel::class.java

        /**
         * Builds a new ContentRepository around an ApiInterface client from remoteDataSource each
         * time it is called.
         */
        override fun getRepository(): ContentRepository = ContentRepository(
            remoteDataSource.buildApi(
                ApiInterface::class.java
            )
        )

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            val amsChangePassword = binding.changePasswordView

            // Create instance of AMSChangePasswordValue
            val changePasswordValue = AMSChangePasswordValue()
            changePasswordValue.listener = this
            changePasswordValue.titleBarHeading = getString(R.string.change_password)
            changePasswordValue.showCurrentPasswordField = false
            changePasswordValue.newPasswordLabel = getString(R.string.new_password_label)
            changePasswordValue.newPasswordEmptyError = getString(R.string.empty_new_password_error)
            // The same PASSWORD_CHARACTER_LIMIT fills the message placeholder and sets
            // passwordCharacterLimit, so the error text always names the limit that is checked.
            changePasswordValue.invalidPasswordLength = getString(R.string.invalid_password_length_error, API.PASSWORD_CHARACTER_LIMIT)
            changePasswordValue.reenterNewPasswordLabel = getString(R.string.reenter_new_password_label)
            changePasswordValue.reenterNewPasswordEmptyError = getString(R.string.reenter_new_password_error)
            changePasswordValue.passwordNotMatchingError = getString(R.string.password_not_match_error)
            changePasswordValue.continueBtnText = getString(R.string.continue_text)
            changePasswordValue.passwordCharacterLimit = API.PASSWORD_CHARACTER_LIMIT
            amsChangePassword.createChangePasswordScreen(changePasswordValue)

            // Every emission hides the spinner. Any result that is not Success, including one that
            // fails the Resource cast, opens the "Oops" sheet with the failure message, or with ""
            // when there is none.
            viewModel.categories.observe(viewLifecycleOwner) { res ->
                val result = res as? Resource<*>
                binding.progressBar.visibility = View.GONE

                if (result is Resource.Success<*>) {
                    showCustomPopup(
                        "Password reset successful",
                        "Your password is changed successfully! Please login again with your new password.",
                        "OK",
                        false, false
                    ) {
                        // After a successful reset, pressing OK closes this screen.
                        popBackStack()
                    }
                } else {
                    showCustomPopup(
                        "Oops",
                        (result as? Resource.Failure)?.errorMessage ?: "",
                        "OK",
                        false, false
                    ) {
                    }
                }
            }
        }

        /**
         * The currentPassword argument is ignored because that field is hidden in this form. The
         * keyboard is hidden, the spinner is shown, and the token and new password are sent with
         * the master token.
         */
        override fun performChangePassword(
            currentPassword: String,
            newPassword: String,
            reenterNewPassword: String
        ) {
            view?.let { v ->
                activity?.let { hostActivity ->
                    val imm = hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }

            binding.progressBar.visibility = View.VISIBLE
            viewModel.loadRelatedPosts(resetToken, newPassword, API.amsMasterToken)
        }

        override fun onTitleBarLeftButtonClick(buttonType: AMSTitleBar.LeftButtonType) {
            // Only the BACK button type is handled; every other left button type does nothing.
            when (buttonType) {
                AMSTitleBar.LeftButtonType.BACK -> {
                    popBackStack()
                }
                else -> {}
            }
        }

}
