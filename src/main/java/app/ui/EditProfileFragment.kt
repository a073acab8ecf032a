/*
 * Shows a profile edit form filled from the stored user profile and sends the edited names and
 * email to the server. onViewCreated reads the stored profile and login data, sets up the form's
 * labels, values and empty-name errors, and registers this fragment as the form's listener. A save
 * tap reaches editProfileButtonClick, which hides the keyboard, shows the spinner and calls
 * viewModel.editProfile with the stored token. The answer arrives through listLiveData.
 * showCustomPopup shows a one-button bottom sheet and falls back to a toast if that fails.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBinding
import app.repository.BaseRepository
import app.repository.ProfileRepository
import app.valnofen.android.R
import app.valnofen.android.databinding.FragmentEditProfileBinding
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.ApiInterface
import app.valnofen.android.network.models.login.LoginData
import app.ui.base.BaseFragment
import app.viewmodel.AccountViewModel
import app.viewmodel.SurveyViewModel
import com.obvomex.baselibrary.bottomsheet.BottomSheetCommonFragment
import com.obvomex.baselibrary.bottomsheet.BottomSheetModel
import com.obvomex.baselibrary.editProfile.AMSEditProfileListener
import com.obvomex.baselibrary.editProfile.AMSEditProfileValue
import com.obvomex.baselibrary.titlebar.AMSTitleBar

class EditProfileFragment : BaseFragment<SurveyViewModel, FragmentEditProfileBinding, ProfileRepository>(),
    AMSEditProfileListener {

    /**
     * Scoped to the host activity by activityViewModels, so fragments in the same activity get the
     * same instance.
     */
    internal val accountViewModel: AccountViewModel by activityViewModels()
    /**
     * Filled in onViewCreated and read in editProfileButtonClick to build the authorization value,
     * so a save tap relies on onViewCreated having run first.
     */
    var loginData: LoginData? = null

    override fun getViewModelClass(): Class<SurveyViewModel> {
        return SurveyViewModel::class.java
    }

    override fun getRepository(): ProfileRepository {
        // The repository talks to the server through the ApiInterface implementation that
        // remoteDataSource builds.
        val api = remoteDataSource.buildApi(ApiInterface::class.java)
        return ProfileRepository(api)
    }

    override fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?): FragmentEditProfileBinding {
        return FragmentEditProfileBinding.inflate(inflater, parent, false)
    }

    override fun onTitleBarLeftButtonClick(buttonType: AMSTitleBar.LeftButtonType) {
        super.handleLeftButton(buttonType, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both values come from APIData's stored copies, not from a network call.
        val userData = APIData.instance.getUserProfileData(requireContext())
        loginData = APIData.instance.getLoginData(requireContext())

        binding.apply {
            editProfileView.apply {
                val editProfileValue = AMSEditProfileValue().apply {
                    setListener(this@EditProfileFragment)
                    setTitleBarHeading(this@EditProfileFragment.getString(R.string.edit_profile_title))
                    setFirstNameLabel(this@EditProfileFragment.getString(R.string.first_name))
                    // With no stored profile or user, each field starts empty instead of failing.
                    setFirstNameValue(userData?.user?.firstName ?: "")
                    setFirstNameEmptyError(
                        this@EditProfileFragment.getString(
                            R.string.blank_first_name
                        )
                    )
                    setLastNameLabel(this@EditProfileFragment.getString(R.string.last_name))
                    setLastNameValue(userData?.user?.lastName ?: "")
                    setLastNameEmptyError(
                        this@EditProfileFragment.getString(
                            R.string.blank_last_name
                        )
                    )
                    setEmailLabel(this@EditProfileFragment.getString(R.string.email_))
                    setEmailValue(userData?.user?.email_address ?: "")
                    setContinueBtnText(this@EditProfileFragment.getString(R.string.save))
                }
                // The form is built from editProfileValue, and because the fragment was set as
                // listener, the save button calls back into editProfileButtonClick.
                createEditProfileView(editProfileValue)
            }
        }

        // The edit request's answer on listLiveData: the spinner hides, and a saved profile is
        // confirmed, stored and announced through profileUpdated.
        viewModel.listLiveData.observe(viewLifecycleOwner) { androidx.room.e(this, 12)(it) }
    }

    override fun editProfileButtonClick(firstName: String, lastName: String, email: String) {
        hideSoftKeyboard()
        // The spinner stays visible until the listLiveData observer registered in onViewCreated
        // hides it.
        binding.progressBar.visibility = View.VISIBLE
        val params = HashMap<String, String>()
        // The names are trimmed, so "  Ann " is sent as "Ann". The email is sent exactly as typed.
        params["first_name"] = firstName.trim()
        params["last_name"] = lastName.trim()
        params["email_address"] = email

        viewModel.editProfile(
            params,
            loginData?.token_type + " " + loginData?.access_token,
            API.amsMasterToken
        )
    }

    override fun hideSoftKeyboard() {
        // Does nothing if the fragment has no view or is not attached to an activity. The flag
        // value 0 passes no extra hide options.
        view?.let { v ->
            activity?.let { act ->
                val imm = act.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
            }
        }
    }

    fun showCustomPopup(
        title: String?,
        desc: String?,
        positiveButtonText: String?,
        iscrossButtonVisible: Boolean
    ) {
        try {
            // The "bottom_sheet" argument set to "custom_popup" is what this code passes to
            // BottomSheetCommonFragment with every popup.
            val fragment = BottomSheetCommonFragment()
            Bundle().apply {
                putString("bottom_sheet", "custom_popup")
                fragment.arguments = this
            }

            val model = BottomSheetModel().apply {
                setDialogTitle(title)
                setDialogDescription(desc)
                setPositiveButtonText(positiveButtonText)
                setShowCrossButton(!iscrossButtonVisible)
                setCancellableOnTouchOutside(!iscrossButtonVisible)
            }

            fragment.setConfig(model)
            fragment.show(requireActivity().supportFragmentManager, fragment.tag)
            fragment.setListener(object : BottomSheetCommonFragment.Listeners {
                override fun onButtonClick() {
                    // The positive button only closes the sheet, and cancelling does nothing, so
                    // the popup has no other effect.
                    fragment.dismiss()
                }

                override fun onCancelClick() {
                    // nothing to do when the popup is cancelled
                }
            })
        } catch (e: Exception) {
            // If building or showing the sheet throws, the description is still shown to the user
            // as a short toast.
            e.printStackTrace()
            Toast.makeText(requireContext(), desc ?: "", Toast.LENGTH_SHORT).show()
        }
    }
}
