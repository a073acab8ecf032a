/*
 * Shows a change-password form and sends the entered passwords to the server through the
 * fragment's SurveyViewModel. onViewCreated hands the form view a configuration that registers
 * this fragment as its listener, so the form's actions come back here: submit in
 * performChangePassword, forgot-password in onForgotPasswordClick, and the back button in
 * onTitleBarLeftButtonClick. A submit shows the progress bar and starts the request. The result is
 * delivered through sortedLiveData, which is observed from onViewCreated. showCustomPopup builds a
 * bottom sheet whose close options depend on whether the popup is mandatory.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.viewbinding.ViewBinding

import app.valnofen.android.R
import app.valnofen.android.databinding.FragmentChangePasswordBinding
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.ApiInterface

import app.repository.ProfileRepository
import app.repository.BaseRepository
import app.ui.base.BaseFragment
import app.viewmodel.AccountViewModel
import app.viewmodel.SurveyViewModel
import app.listener.PopupListener

import com.obvomex.baselibrary.bottomsheet.BottomSheetCommonFragment
import com.obvomex.baselibrary.bottomsheet.BottomSheetModel
import com.obvomex.baselibrary.changePassword.AMSChangePasswordListener
import com.obvomex.baselibrary.changePassword.AMSChangePasswordValue
import com.obvomex.baselibrary.changePassword.AMSChangePasswordView
import com.obvomex.baselibrary.titlebar.AMSTitleBar

import java.util.HashMap

@StabilityInferred(parameters = 0)
class ChangePasswordFragment :
    BaseFragment<SurveyViewModel, FragmentChangePasswordBinding, ProfileRepository>(),
    AMSChangePasswordListener {

    // Shared with the hosting activity
    internal val amsViewModel: AccountViewModel by createViewModelLazy(
        AccountViewModel::class,
        FragmentViewModelSource(this, 0) as () -> ViewModelStore,
        FragmentViewModelSource(this, 1) as () -> CreationExtras,
        FragmentViewModelSource(this, 2) as () -> ViewModelProvider.Factory
    )


    override fun getViewModelClass(): Class<SurveyViewModel> {
        return SurveyViewModel::class.java
    }

    override fun getRepository(): ProfileRepository {
        // The repository's API interface is built from remoteDataSource, which comes from
        // BaseFragment.
        return ProfileRepository(apiInterface = remoteDataSource.buildApi(ApiInterface::class.java))
    }

    override fun inflateBinding(
        inflater: LayoutInflater, viewGroup: ViewGroup?
    ): FragmentChangePasswordBinding {
        // attachToParent is false because the fragment framework attaches the returned root view
        // itself.
        return FragmentChangePasswordBinding.inflate(inflater, viewGroup, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val changePasswordView: AMSChangePasswordView = binding.changePasswordView
        // Labels, error texts and the character limit all come from getAmsChangePasswordValue.
        changePasswordView.createChangePasswordScreen(getAmsChangePasswordValue())

        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed
        // rather than when the fragment is. Each emitted value is passed to the handler created
        // with this fragment and 11.
        viewModel.sortedLiveData.observe(viewLifecycleOwner) { androidx.room.e(this, 11)(it) }
    }

    override fun performChangePassword(
        currentPassword: String, newPassword: String, reenterNewPassword: String
    ) {
        // The keyboard is hidden before the progress bar appears, so it does not stay over the
        // form while the request runs.
        hideKeyBoard()

        val data = APIData.getInstance().getLoginData(requireContext())

        // Stays visible until the result posted to sortedLiveData arrives.
        binding.progressBar.visibility = View.VISIBLE

        // Only the current and new passwords go into the request. reenterNewPassword is not sent.
        val map = HashMap<String, String>()
        map["old_password"] = currentPassword
        map["new_password"] = newPassword

        // With no saved login, getLoginData gives null and an empty access token is passed.
        viewModel.performChangePassword(
            map, data?.access_token ?: "", API.amsMasterToken
        )
    }

    private fun hideKeyBoard() {
        // Nothing happens if the view is not created yet or the fragment has no activity.
        view?.let {
            val activity: Context? = activity
            if (activity != null) {
                val inputMethodManager =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Flags 0 asks for no special hide behaviour.
                inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
            }
        }
    }

    override fun onForgotPasswordClick() {
        hideKeyBoard()

        val forgotPasswordFragment = ForgotPasswordFragment()
        val argument = Bundle()
        // If there is no stored profile, user or email, the forgot-password screen receives an
        // empty string.
        argument.putString(
            "email_address",
            APIData.getInstance().getUserProfileData(requireContext())?.user?.email_address ?: ""
        )
        forgotPasswordFragment.arguments = argument

        // The forgot-password screen is opened through BaseFragment's addFragment.
        addFragment(forgotPasswordFragment)
    }

    override fun onTitleBarLeftButtonClick(buttonType: AMSTitleBar.LeftButtonType) {
        // Back-button handling is passed to the base class along with this fragment.
        handleLeftButton(buttonType, this)
    }

    fun showCustomPopup(
        title: String?, description: String?, positiveButtonText: String?, isMandatory: Boolean
    ) {
        try {
            val bottomSheetFragment = BottomSheetCommonFragment()
            val bundle = Bundle()
            bundle.putString("bottom_sheet", "custom_popup")
            bottomSheetFragment.arguments = bundle
            val bottomSheetModel = BottomSheetModel()
            bottomSheetModel.dialogTitle = title
            bottomSheetModel.dialogDescription = description
            bottomSheetModel.positiveButtonText = positiveButtonText
            // A mandatory popup can only be closed through its button
            val dismissible = !isMandatory
            bottomSheetModel.isShowCrossButton = dismissible
            bottomSheetModel.isCancellableOnTouchOutside = dismissible
            bottomSheetFragment.setConfig(bottomSheetModel)
            bottomSheetFragment.show(requireActivity().supportFragmentManager, bottomSheetFragment.tag)
            bottomSheetFragment.setListener(PopupListener(16, bottomSheetFragment, this))
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(requireContext(), description ?: "", Toast.LENGTH_SHORT).show()
        }
    }

    private fun getAmsChangePasswordValue(): AMSChangePasswordValue {
        val amsChangePasswordValue = AMSChangePasswordValue()

        amsChangePasswordValue.listener = this
        amsChangePasswordValue.titleBarHeading = getString(R.string.change_password)

        // current password
        amsChangePasswordValue.oldPasswordLabel = getString(R.string.current_password)
        amsChangePasswordValue.oldPasswordError = getString(R.string.enter_current_password)

        // new password
        amsChangePasswordValue.newPasswordLabel = getString(R.string.new_password)
        amsChangePasswordValue.newPasswordEmptyError = getString(R.string.enter_new_password)
        // The same API.PASSWORD_CHARACTER_LIMIT is used for this message and for
        // passwordCharacterLimit below, so the text matches the limit the view enforces.
        amsChangePasswordValue.invalidPasswordLength = getString(R.string.password_must_be_greater, API.PASSWORD_CHARACTER_LIMIT)
        amsChangePasswordValue.sameCurrentNewPasswordError = getString(R.string.new_password_same_as_current)

        // reenter new password
        amsChangePasswordValue.reenterNewPasswordLabel = getString(R.string.reenter_new_password)
        amsChangePasswordValue.reenterNewPasswordEmptyError = getString(R.string.reenter_new_password_empty)
        amsChangePasswordValue.passwordNotMatchingError = getString(R.string.passwords_do_not_match)

        amsChangePasswordValue.continueBtnText = getString(R.string.continue_)
        // Turning the button on is what lets the form call onForgotPasswordClick.
        amsChangePasswordValue.showForgotPasswordButton = true
        amsChangePasswordValue.forgotPasswordText = getString(R.string.forgot_your_password)
        amsChangePasswordValue.passwordCharacterLimit = API.PASSWORD_CHARACTER_LIMIT

        return amsChangePasswordValue
    }
}
