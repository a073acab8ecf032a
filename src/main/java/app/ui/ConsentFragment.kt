/*
 * Shows a consent screen built from cached settings data, then sends the user either to login or
 * to the home activity. onViewCreated stores the settings in settingsResponse and picks one of two
 * forms: the configured form, or a fallback with fixed texts and colours. Both forms fill an
 * AMSConsentViewValue and hand it to the consent view. The view reports button presses through the
 * listener methods: accept and dismiss record the choice and navigate, while close may ask for
 * confirmation before ending the task. saveConsentChoice and navigateAfterConsent read
 * settingsResponse, so they rely on onViewCreated having set it.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.repository.PostRepository
import app.valnofen.android.MainActivity
import app.valnofen.android.R
import app.valnofen.android.databinding.FragmentConsentBinding
import app.valnofen.android.network.APIData
import app.valnofen.android.network.ApiInterface
import app.valnofen.android.network.response.settingsResponse.SettingsResponse
import app.valnofen.android.ui.activities.HomeActivity
import app.ui.base.BackPressCallback
import app.ui.base.BaseFragment
import app.viewmodel.HomeViewModel
import com.obvomex.baselibrary.bottomsheet.BottomSheetCommonFragment
import com.obvomex.baselibrary.bottomsheet.BottomSheetModel
import com.obvomex.baselibrary.consentview.AMSConsentViewListener
import com.obvomex.baselibrary.consentview.AMSConsentViewValue

class ConsentFragment : BaseFragment<HomeViewModel, FragmentConsentBinding, PostRepository>() ,
    AMSConsentViewListener{

    /**
     * Snapshot taken in onViewCreated. When it is null, saveConsentChoice returns without saving
     * and navigateAfterConsent skips every login rule and opens the home activity.
     */
    var settingsResponse: SettingsResponse? = null

    override fun getViewModelClass() = HomeViewModel::class.java

    override fun getRepository() = PostRepository(
        remoteDataSource.buildApi(ApiInterface::class.java), null, null
    )

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentConsentBinding {
        return FragmentConsentBinding.inflate(inflater,container,false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is passed as lifecycle owner, so the callback is active only while the
        // fragment is at least started and is removed when it is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, BackPressCallback(this, 2))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (activity is MainActivity) {
            (activity as MainActivity).updateFloatingViewVisibility()
        }

        // The listener is set before the settings are read, so button callbacks reach this
        // fragment even if the try block below throws.
        binding.consentView.setConsentListener(this)



        // Any exception while reading settings or building a form is printed and swallowed, and
        // this method then opens no form.
        try {
            val apiData = APIData.getInstance()
            settingsResponse = apiData.getSettingsData(requireContext())
            // When the whole consent feature is missing, neither form is opened.
            val consentFormFeature = settingsResponse?.billing?.subscription_add_ons?.consent_form_feature
            if (consentFormFeature != null) {
                binding.consentView.setConsentListener(this)
                val data = consentFormFeature.data
                // Example: form_bool 1 with headingText "Terms" opens the configured form, while
                // form_bool 0 or a null headingText opens the fallback.
                if (data != null && data.form_bool != 0 && data.headingText != null) {
                    showConsentForm()
                } else {
                    showFallbackConsentForm()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCloseBtnClick() {
        // Settings are read again through APIData here, not from settingsResponse.
        val general = APIData.getInstance().getSettingsData(requireContext())?.general1
        val enablePromptOnExit = general?.enable_prompt_on_exit
        // Only a value that converts to 1 shows the confirmation sheet, and a null or any other
        // value finishes at once.
        if (enablePromptOnExit != null && enablePromptOnExit.toInt() == 1) {
            // Exit confirmation dialog
            val exitSheet = BottomSheetCommonFragment()
            exitSheet.arguments = Bundle().apply { putString("bottom_sheet", "language") }
            val config = BottomSheetModel().apply {
                setDialogTitle(getString(R.string.exit_dialog_title))
                setDialogDescription(getString(R.string.exit_dialog_description))
                setPositiveButtonText(getString(R.string.exit_dialog_ok))
                setNegativeButtonText(getString(R.string.cancel))
            }
            exitSheet.setConfig(config)
            // show only schedules the fragment transaction, so the listener set on the next line
            // is in place before the user can press a button.
            exitSheet.show(requireActivity().supportFragmentManager, exitSheet.tag)
            exitSheet.setListener { action, _ ->
                if (action == "POSITIVE_BUTTON_CLICK") {
                    // finishAffinity closes this activity and the activities below it in the task
                    // that share its affinity.
                    requireActivity().finishAffinity()
                }
            }
        } else {
            requireActivity().finishAffinity()
        }
    }

    override fun onAcceptBtnClick() {
        // Accept and dismiss differ only in the flag passed here; both navigate the same way
        // afterwards.
        saveConsentChoice(dismissed = false)
        navigateAfterConsent()
    }

    override fun onDismissBtnClick() {
        saveConsentChoice(dismissed = true)
        navigateAfterConsent()
    }

    fun navigateAfterConsent() {
        val loginSettings = settingsResponse?.general1?.login_settings
        // Login is treated as disabled only when the value is exactly 1; missing settings leave it
        // enabled.
        val isLoginDisabled = loginSettings?.disable_login_signup_module?.toInt() == 1

        if (!isLoginDisabled) {
            val isLoggedIn = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).getBoolean("isLoggedIn", false)
            if (!isLoggedIn) {
                // Show login when it is the first screen or guest browsing is not allowed
                val isFirstScreen = loginSettings?.is_login_first_screen?.toInt() == 1
                // A null guest setting is not equal to 0, so missing data counts as guest browsing
                // allowed. Example: user not logged in, is_login_first_screen 0 and
                // guest_browsing_allowed_bool 0 leads to the login screen.
                val guestNotAllowed = loginSettings?.guest_browsing_allowed_bool?.toInt() == 0
                if (isFirstScreen || guestNotAllowed) {
                    // The method returns whether or not the fragment is still added, so the home
                    // activity is never started on this path.
                    if (isAdded) {
                        addFragment(LoginFragment())
                    }
                    return
                }
            }
        }

        val intent = Intent(requireActivity(), HomeActivity::class.java)
        // Clearing the task means back cannot return to this screen, and finish also ends the
        // current activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        requireActivity().startActivity(intent)
        requireActivity().finish()
    }

    fun showConsentForm() {
        val value = AMSConsentViewValue()
        val settingsData = APIData.getInstance().getSettingsData(requireContext())
        val consentFormFeature = settingsData?.billing?.subscription_add_ons?.consent_form_feature
        if (consentFormFeature != null) {
            val data = consentFormFeature.data
            val bgImage = data?.bgImage ?: ""
            // The URL is aws_url/user_id/app_id/ followed by the directory and the image name,
            // with no separator between those last two. A null part is written as the text "null"
            // by Kotlin string concatenation.
            if (bgImage.isNotEmpty()) {
                value.background = 
                    settingsData?.aws_url + "/" +
                            settingsData?.user_id + "/" +
                            settingsData?.app_id + "/" +
                            settingsData?.aws_directory?.consent_screen?.background +
                            bgImage
                
            }
            val form_description = data?.disclaimerText
            val form_title = data?.headingText
            // The layout value is passed through unchanged, and "center" is used only when it is
            // missing.
            value.alignment = data?.layout ?: "center"

            value.consentHeading = form_title ?: ""
            value.consentDescription = form_description ?: ""
            value.acceptButtonText = data?.acceptButtonText ?: "Accept"
            value.closeButtonText = data?.closeButtonText ?: "Close"
            // Only the first colour entry is used; a missing or empty list falls back to the default.
            value.primaryTextColor = data?.primaryTextColourObject?.app_data?.colors?.firstOrNull()?.hex ?: "#000000"
            value.primaryTextColorAlpha = data?.primaryTextColourObject?.app_data?.colors?.firstOrNull()?.alpha ?: 1f
            value.secondaryTextColor = data?.secondaryTextColourObject?.app_data?.colors?.firstOrNull()?.hex ?: "#000000"
            value.secondaryTextColorAlpha = data?.secondaryTextColourObject?.app_data?.colors?.firstOrNull()?.alpha ?: 1f
            value.buttonBackgroundColor = data?.buttonBgColourObject?.app_data?.colors?.firstOrNull()?.hex ?: "#000000"
            value.buttonBackgroundColorAlpha = data?.buttonBgColourObject?.app_data?.colors?.firstOrNull()?.alpha ?: 1f
            value.buttonTextColor = data?.buttonTextColourObject?.app_data?.colors?.firstOrNull()?.hex ?: "#ffffff"
            value.buttonTextColorAlpha = data?.buttonTextColourObject?.app_data?.colors?.firstOrNull()?.alpha ?: 1f
            // Hide dismiss button when consent is enforced
            val enforceConsent = settingsResponse?.billing?.subscription_add_ons?.consent_form_feature?.data?.enforceConsentForm ?: 1
            // A missing value counts as enforced. Example: enforceConsentForm 0 shows the dismiss
            // button, while 1 or null hides it.
            value.showDismissButton = enforceConsent != 1
            binding.consentView.openConsentScreen(value)
        }
    }

    /**
     * Unlike showConsentForm, it takes the heading and description from form_title and
     * form_description. Only the background image and button background colour come from settings,
     * and every other text and colour is fixed.
     */
    fun showFallbackConsentForm() {
        val value = AMSConsentViewValue()
        val settingsData = APIData.getInstance().getSettingsData(requireContext())
        val consentFormFeature = settingsData?.billing?.subscription_add_ons?.consent_form_feature
        if (consentFormFeature != null) {
            val data = consentFormFeature.data
            val bgImage = data?.bgImage ?: ""
            if (bgImage.isNotEmpty()) {
                value.background = 
                    settingsData?.aws_url + "/" +
                            settingsData?.user_id + "/" +
                            settingsData?.app_id + "/" +
                            settingsData?.aws_directory?.consent_screen?.background +
                            bgImage
                
            }
            val form_description = data?.form_description
            val form_title = data?.form_title
            // Like the other colours, a missing colour falls back to the default.
            value.buttonBackgroundColor = data?.buttonBgColourObject?.app_data?.colors?.firstOrNull()?.hex ?: "#000000"

            value.alignment = "center"

            value.consentHeading = form_title ?: ""
            value.consentDescription = form_description ?: ""
            value.acceptButtonText = "Accept"
            value.closeButtonText = "Close"
            value.primaryTextColor = "#000000"
            value.primaryTextColorAlpha = 1f
            value.secondaryTextColor = "#000000"
            value.secondaryTextColorAlpha = 1f
            // Hide dismiss button when consent is enforced
            val enforceConsent = settingsResponse?.billing?.subscription_add_ons?.consent_form_feature?.data?.enforceConsentForm ?: 1
            // As in the configured form, only an explicit value other than 1 shows the dismiss
            // button.
            value.showDismissButton = enforceConsent != 1
            binding.consentView.openConsentScreen(value)
        }
    }

    fun saveConsentChoice(dismissed: Boolean) {
        // Save consent when promptConsentOnAppLaunch is off
        val data = settingsResponse?.billing?.subscription_add_ons?.consent_form_feature?.data ?: return
        // Both flags default to 1 when missing, which means nothing is saved. Example: prompt 0
        // and enforce 1 saves on accept but not on dismiss; prompt 0 and enforce 0 saves on either
        // button.
        val promptOnAppLaunch = data.promptConsentOnAppLaunch ?: 1
        val enforceConsent = data.enforceConsentForm ?: 1

        // If prompt is required every app launch, no permanent save needed
        if (promptOnAppLaunch == 1) return

        // If dismissed while consent is enforced, don't save
        if (dismissed && enforceConsent == 1) return

        val pref = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
        val editor = pref.edit()
        // The flag is stored as the string "1", and apply writes it to disk asynchronously.
        editor.putString("consentData", "1")
        editor.apply()
    }

}
