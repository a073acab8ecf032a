/*
 * Runs the login screen. onCreate reads launch arguments and cached settings, and onViewCreated
 * turns those settings into an AMSLoginValue that configures the library login view and registers
 * LiveData observers. The view calls back through the AMSLoginListener methods, which hide the
 * keyboard, show the progress bar and start requests on the PostDetailViewModel or the
 * activity-scoped AccountViewModel. Results come back through handleLoginResponse or
 * LoginResponseHandler. Inside HomeActivity, screens are pushed with addFragment and the bottom
 * bar stays hidden while login screens are up; elsewhere, fragments are added to the main nav host
 * container. Closing first tries a one-shot cancel callback held in the shared view model, then
 * falls back to restarting HomeActivity or removing this fragment.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import app.font.AppLogger
import app.font.AppLogger.isNetworkAvailable
import app.font.ColorUtils
import app.font.ValueUtils
import app.font.ValueUtils.boolValue
import app.homescreen.HomeActivityHelper
import app.repository.ContentRepository
import app.repository.VerifyUserRequest
import app.ui.base.BaseFragment
import app.ui.base.BackPressCallback
import app.ui.callbacks.LiveDataObserver
import app.viewmodel.AccountViewModel
import app.viewmodel.PostDetailViewModel
import app.valnofen.android.MainActivity
import app.valnofen.android.R
import app.valnofen.android.databinding.FragmentLoginBinding
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.ApiInterface
import app.valnofen.android.network.Resource
import app.valnofen.android.network.models.login.LoginData
import app.valnofen.android.network.models.login.LoginResponse
import app.valnofen.android.network.response.settingsResponse.SettingsResponse
import app.valnofen.android.ui.activities.HomeActivity
import app.valnofen.android.utils.Constants
import com.obvomex.baselibrary.bottomsheet.BottomSheetCommonFragment
import com.obvomex.baselibrary.bottomsheet.BottomSheetModel
import com.obvomex.baselibrary.login.AMSLoginListener
import com.obvomex.baselibrary.login.AMSLoginValue
import com.obvomex.baselibrary.utils.AMSLanguageUtils
import com.obvomex.baselibrary.utils.AMSViewUtils.LoginLayoutPosition
import com.obvomex.baselibrary.utils.AMSViewUtils.SocialLoginIconType
import com.obvomex.baselibrary.utils.CommonUtils
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import io.sentry.android.core.SentryLogcatAdapter
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Implements AMSLoginListener so the library login view can hand user actions (submit, OTP, links,
 * close) back to this fragment. The typed view model handles login traffic, while the shared
 * AccountViewModel carries state that outlives this fragment.
 */
class LoginFragment :
        BaseFragment<PostDetailViewModel, FragmentLoginBinding, ContentRepository>(),
        AMSLoginListener {

        /**
         * Settings snapshot loaded once in onCreate. Every login view option in onViewCreated is
         * derived from it, and the privacy and terms links read their type and value from it.
         */
        internal var settings: SettingsResponse? = null
        /**
         * Bookmark context copied from the launch arguments in onCreate. Both stay at their
         * defaults when the fragment is created without arguments.
         */
        internal var bookmarkItemId: String? = null
        internal var bookmarkAction: Boolean? = null
        internal var loginCallback: ((Any?, Any?) -> Unit)? = null
        /**
         * When true, closing the screen asks whether to exit the app instead of navigating back.
         * It also forces the guest-browsing cancel button off in onViewCreated.
         */
        internal var exitOnDismiss: Boolean = false

        /**
         * Tracks whether the login view is in OTP mode. multiLoginButtonAction flips it, and
         * getMultiLoginButtonText reads it to label the toggle button.
         */
        internal var otpEnabled = false
        internal var multiLoginEnabled = false
        /**
         * The view model store and factory come from the hosting activity, not the fragment. Every
         * fragment in the same activity therefore gets the same AccountViewModel, and values such
         * as cancelCallback survive this fragment's removal.
         */
        private val viewModelLazy = createViewModelLazy(
                viewModelClass = AccountViewModel::class,
                storeProducer = { requireActivity().viewModelStore },
                factoryProducer = { requireActivity().defaultViewModelProviderFactory },
                extrasProducer = { requireActivity().defaultViewModelCreationExtras }
        )
        /**
         * Configuration object handed to the login view. It is kept so later steps can change it
         * in place and refresh the view, such as the OTP toggle or filling in email and passcode
         * after an account-already-exists failure.
         */
        internal var loginValue: AMSLoginValue? = null
        /**
         * Read only in closeLoginScreen. True restarts HomeActivity on a fresh task; false removes
         * just this fragment from HomeActivity.
         */
        internal var returnToHomeOnClose: Boolean = true

        val sharedViewModel: AccountViewModel
                get() = viewModelLazy.value

        override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)

                // Both the null-safe call and the elvis are needed: a fragment with no arguments
                // bundle gets false instead of a null.
                exitOnDismiss = arguments?.getBoolean("iap_app_launch_exit_on_dismiss", false) ?: false

                // Settings must be loaded here, before onViewCreated, because the view setup reads
                // them on every field it configures.
                settings = APIData.getInstance().getSettingsData(requireContext())
                arguments?.let {
                        bookmarkItemId = it.getString("bookmark_item_id")
                        bookmarkAction = it.getBoolean("bookmark_action", false)
                }

                // Handle back press - use this fragment as lifecycle owner
                val callback = BackPressCallback(this) { handleBackPress() }
                // Registering with this fragment as lifecycle owner makes the dispatcher enable
                // the callback only while the fragment is started and remove it when the fragment
                // is destroyed. Handling therefore ends with the fragment.
                activity?.onBackPressedDispatcher?.addCallback(this, callback)
        }

        /**
         * Returns true only when it consumed a pending cancel callback; closeLoginScreen uses a
         * false result to choose its own fallback. Outside HomeActivity, or with no callback
         * stored, it returns false and changes nothing.
         */
        private fun handleBackPress(): Boolean {
                // Only handle back press if we're actually in HomeActivity
                // Don't intercept if we're in MainActivity
                if (requireActivity() !is HomeActivity) {
                        return false
                }

                // The pending cancel callback is consumed only once
                val cancelCallback = sharedViewModel.cancelCallback
                // The field is cleared before the callback runs. A second back press, or a close
                // that arrives during the callback, then finds null and cannot run it twice.
                sharedViewModel.cancelCallback = null
                if (cancelCallback == null) {
                        return false
                }

                // Removing the fragment and running the callback are guarded separately. A failure
                // while removing still lets the caller's callback run, and either failure still
                // returns true.
                try {
                        hideKeyboard()
                        val homeActivity = requireActivity() as HomeActivity
                        homeActivity.removeBackFragment(this)
                } catch (e: Exception) {
                        e.printStackTrace()
                }

                try {
                        cancelCallback()
                } catch (e: Exception) {
                        e.printStackTrace()
                }

                return true
        }

        override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentLoginBinding =
                        FragmentLoginBinding.inflate(inflater, container, false)

        override fun getViewModelClass(): Class<PostDetailViewModel> =
                        PostDetailViewModel::class.java

        /**
         * Builds a fresh ContentRepository over an ApiInterface created by the base class's
         * remoteDataSource. The base fragment uses it to construct the typed view model.
         */
        override fun getRepository(): ContentRepository {
                val api = remoteDataSource.buildApi(ApiInterface::class.java)
                return ContentRepository(api)
        }

        /**
         * Hides the bottom bar and the floating view only when hosted by HomeActivity; other hosts
         * are left untouched.
         */
        private fun updateHomeNavigation() {
                when (requireActivity()) {
                        is HomeActivity -> {
                                val homeActivity = requireActivity() as HomeActivity
                                homeActivity.hideBottomBar()
                                (requireActivity() as HomeActivity).setFloatingVisibility(View.GONE)
                        }
                }
        }

        /**
         * Runs from both onStart and onResume, so the bar is hidden again after any code that
         * restored it while this screen was returning to the front.
         */
        override fun onStart() {
                super.onStart()
                updateHomeNavigation()
        }

        override fun onResume() {
                super.onResume()
                updateHomeNavigation()
        }

        /**
         * Undoes the hiding from updateHomeNavigation, unless another login-related fragment is
         * still added in the same fragment manager and keeps the bar hidden.
         */
        override fun onStop() {
                super.onStop()
                // Only show bottom bar if we're in HomeActivity (not MainActivity) and we're leaving login-related screens
                if (requireActivity() is HomeActivity) {
                        // Check if we're leaving to another login-related screen
                        val fragmentManager = parentFragmentManager
                        // Example: if this manager holds this LoginFragment and an added
                        // OtpFragment, the loop finds the OtpFragment, sets the flag and breaks.
                        // The bottom bar and floating view then stay hidden.
                        val previousFragments = fragmentManager.fragments
                        var isLeavingToLoginRelated = false

                        if (previousFragments.isNotEmpty()) {
                                for (fragment in previousFragments) {
                                        if (fragment != this && fragment.isAdded) {
                                                if (fragment is LoginFragment || fragment is ForgotPasswordFragment || fragment is OtpFragment) {
                                                        isLeavingToLoginRelated = true
                                                        break
                                                }
                                        }
                                }
                        }

                        // Only show bottom bar if we're not leaving to another login-related screen
                        if (!isLeavingToLoginRelated) {
                                val homeActivity = requireActivity() as HomeActivity
                                homeActivity.updateBottomBarVisibility()
                                (requireActivity() as HomeActivity).setFloatingVisibility(View.VISIBLE)
                        }
                }
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
                super.onViewCreated(view, savedInstanceState)

                // Debug font loading for LoginFragment
                AppLogger.log("[DynamicFontManager] [LoginFragment] \uD83D\uDE80 === LoginFragment onViewCreated ===")

                // In MainActivity, the floating view is refreshed for the login screen instead of
                // being hidden through HomeActivity.
                if (requireActivity() is MainActivity) {
                        val mainActivity = activity as MainActivity
                        mainActivity.updateFloatingViewVisibility()
                }

                // Both of these observe LiveData on the shared AccountViewModel. Each is sent to
                // the common LoginResponseHandler, which is told by its number which kind of
                // response it is receiving.
                sharedViewModel.returnToHomeOnClose.observe(viewLifecycleOwner, LiveDataObserver(LoginResponseHandler(this, 0)))
                sharedViewModel.ioLogin.observe(viewLifecycleOwner, LiveDataObserver(LoginResponseHandler(this, 4)))
                // Empty unless settings exist, so the login view gets an empty background image
                // string when nothing is cached.
                var logo = ""
                if (settings != null) {
                        // Joins the base URL, user id, app id and background directory with
                        // slashes, then makes sure the result ends in one slash. Example: values
                        // "base", "u1", "a1" and "bg" give "base/u1/a1/bg/", and the image name is
                        // appended to that.
                        var awsUrl = "${settings?.aws_url}/${settings?.user_id}/${settings?.app_id}/${settings?.aws_directory?.login_screen?.background}"
                        // Add trailing slash if not present
                        if (!awsUrl.endsWith("/")) {
                                awsUrl = "$awsUrl/"
                        }
                        logo = awsUrl + settings?.appearance?.login_module?.login_screen_bg_image
                        CommonUtils.showLogsError("Url for loading image is -------$logo")
                }
                // Maps the layout setting onto the view's positions: "up" gives TOP, "down" and
                // "bottom" both give BOTTOM, and "center", any other word or an empty setting keep
                // CENTER.
                var layoutPos = LoginLayoutPosition.CENTER
                if (settings?.appearance?.login_module?.login_screen_layout.isNullOrEmpty().not()) {
                        layoutPos = when (settings?.appearance?.login_module?.login_screen_layout) {
                                "center" -> LoginLayoutPosition.CENTER
                                "up" -> LoginLayoutPosition.TOP
                                "down" -> LoginLayoutPosition.BOTTOM
                                "bottom" -> LoginLayoutPosition.BOTTOM
                                else -> {
                                        LoginLayoutPosition.CENTER
                                }
                        }
                }
                // Same pattern for the social icon shape: the four known words map to their
                // shapes, and anything else or an empty setting stays CIRCLE.
                var iconType = SocialLoginIconType.CIRCLE
                if (settings?.appearance?.login_module?.login_screen_social_icons_shape.isNullOrEmpty().not()) {
                        iconType = when (settings?.appearance?.login_module?.login_screen_social_icons_shape.toString()) {
                                "rectangle" -> SocialLoginIconType.RECTANGLE
                                "circle" -> SocialLoginIconType.CIRCLE
                                "square" -> SocialLoginIconType.SQUARE
                                "oval" -> SocialLoginIconType.OVAL
                                else -> {
                                        SocialLoginIconType.CIRCLE
                                }
                        }
                }

                val socialStack = settings?.appearance?.login_module?.login_screen_social_icons_stack_status.boolValue
                var socialIcons: Boolean
                var emailGroup: Boolean
                var or: Boolean
                val google = settings?.general1?.login_settings?.social_login_google_allowed_bool.boolValue
                val fb = settings?.general1?.login_settings?.social_login_fb_allowed_bool.boolValue

                // With login settings present, the email group shows when the layout setting is
                // empty or email login is enabled. Social icons show unless both the Google and
                // Facebook flags equal 0, and the OR divider needs both groups. Example: Google 0
                // and Facebook null compare as not both 0, so socialIcons is true. Without login
                // settings, only the email group shows.
                if (settings?.general1?.login_settings != null) {
                        val showEmail = settings?.appearance?.login_module?.login_screen_layout.isNullOrEmpty() ||
                                settings?.general1?.login_settings?.enable_login_with_email.boolValue
                        emailGroup = showEmail
                        socialIcons = !(settings?.general1?.login_settings?.social_login_google_allowed_bool == 0 && settings?.general1?.login_settings?.social_login_fb_allowed_bool == 0)
                        or = emailGroup && socialIcons
                } else {
                        emailGroup = true
                        socialIcons = false
                        or = false
                }
                // Starts as the bundled no-internet text. The callback may replace it with a
                // downloaded value, and loginValue copies whatever closeError holds at the moment
                // it is built below.
                var closeError = getString(R.string.toast_no_internet)
                AMSLanguageUtils.downloadLanguageStaticModel(getString(R.string.toast_no_internet)) { value ->
                        closeError = value
                }

                // Guest browsing (the cancel button) is always off with exitOnDismiss. Online, it
                // follows the guest flag and defaults to true when the flag is null. Offline, it
                // additionally needs offline mode enabled. Example: offline with offline mode off
                // gives false, whatever the guest flag says.
                var showGuestBrowsing = if (!exitOnDismiss) {
                        if (isNetworkAvailable(requireContext())) {
                                settings?.general1?.login_settings?.guest_browsing_allowed_bool?.boolValue ?: true
                        } else settings?.general1?.enable_offline_mode.boolValue && (settings?.general1?.login_settings?.guest_browsing_allowed_bool?.boolValue ?: true)
                } else false

                // The listener is set before openLoginScreen, so callbacks from the opened view
                // reach this fragment.
                binding.amsLoginView.setListener(this)
                AppLogger.log("[DynamicFontManager] [LoginFragment] \uD83D\uDCF1 About to call openLoginScreen")
                AppLogger.log("[DynamicFontManager] [LoginFragment] \uD83D\uDCF1 binding.amsLoginView: ${binding.amsLoginView}")
                loginValue = AMSLoginValue().apply {
                        backgroundImage = logo
                        andText = getString(R.string.and_txt)
                        appLogoImage = ""
                        continueButtonText = getString(R.string.continue_btn)
                        emailHint = getString(R.string.email_id_caps)
                        forgotPasswordString = getString(R.string.forgot_password)
                        isFacebookLoginEnabled = fb
                        isGoogleLoginEnabled = google
                        showEmailGroup = emailGroup
                        showOrGroup = or
                        showSocialIcon = socialIcons
                        // The terms-and-privacy line is enabled when either document has a value.
                        // privacyPolicyText and termsAndConditionsText below become empty strings
                        // for whichever one is missing.
                        isTncEnabled = settings?.general1?.terms_and_conditions_object?.value.isNullOrEmpty().not() || settings?.general1?.privacy_policy_object?.value.isNullOrEmpty()
                                .not()
                        showForgotPassword = true
                        isOTPEnabled = otpEnabled
                        // The multi-login option is switched on by the login_with_otp setting,
                        // while isOTPEnabled starts from otpEnabled, which is false on a fresh
                        // fragment.
                        multiLoginMethodEnabled = settings?.general1?.login_settings?.login_with_otp.boolValue
                        multiLoginButtonText = getMultiLoginButtonText()
                        layoutPosition = layoutPos
                        newPasswordHint = getString(R.string.password)
                        passwordHint = getString(R.string.password)
                        privacyPolicyText = 
                                if (settings?.general1?.privacy_policy_object?.value.isNullOrEmpty()) "" else getString(
                                        R.string.privacy_policy_text
                                )
                        
                        showCancelButton = showGuestBrowsing
                        socialIconShape = iconType
                        stackStatus = socialStack
                        termsAndConditionsText = 
                                if (settings?.general1?.terms_and_conditions_object?.value.isNullOrEmpty()) "" else getString(
                                        R.string.terms_and_conditions
                                )
                        
                        tncFullText = getString(R.string.by_continuing_you_agree_to_share_information_with_the_app_owner_and_agree_to_their_terms_and_conditions_and_privacy_policy)
                        emptyEmailErrorString = getString(R.string.email_error)
                        invalidEmailErrorString = getString(R.string.example_john_example_com)
                        emptyPasswordErrorString = getString(R.string.password_error)
                        // newPasswordHint and passwordHint were already set above. These later
                        // assignments are the values the view keeps.
                        newPasswordHint = getString(R.string.enter_new_password)
                        passwordHint = getString(R.string.password)
                        offlineErrorString = closeError
                        passwordCharacterLimit = API.PASSWORD_CHARACTER_LIMIT
                        invalidPasswordLengthErrorMessage = resources.getString(R.string.password_length_error_message, API.PASSWORD_CHARACTER_LIMIT)

                        // Button color
                        val buttonColorObject = settings?.appearance?.login_module?.login_screen_button_color_object
                        // The button fill takes the whole converted color object when the setting
                        // carries app_data, and otherwise an opaque black built from hex.
                        if (buttonColorObject?.app_data != null) {
                                this.buttonColorObject = ColorUtils.convertAppColorObjectToAMSColorObject(buttonColorObject.app_data)
                        } else {
                                this.buttonColorObject = ColorUtils.getAMSColorObjectFromHex("#000000", "1")
                        }
                        // Button text color
                        val buttonTextColorObject = settings?.appearance?.login_module?.login_screen_button_text_color_object
                        // Unlike the button fill, the text colors use only the first entry of the
                        // converted color list. A missing or empty list falls back to the hex
                        // default. The conversion runs twice, once for the emptiness check and
                        // once to take the entry.
                        if (buttonTextColorObject?.app_data != null) {
                                this.buttonTextColorObject = 
                                        if (ValueUtils.checkNonEmptyList(
                                                        ColorUtils.convertAppColorObjectToAMSColorObject(
                                                                buttonTextColorObject.app_data
                                                        ).colorList
                                                )
                                        ) {
                                                ColorUtils.convertAppColorObjectToAMSColorObject(buttonTextColorObject.app_data).colorList?.get(0)
                                        } else ColorUtils.getAMSColorObjectFromHex("#FFFFFF", "1").colorList?.get(0)
                                
                        } else {
                                this.buttonTextColorObject = ColorUtils.getAMSColorObjectFromHex("#FFFFFF", "1").colorList?.get(0)
                        }

                        // Text Color
                        val primaryTextColorObject = settings?.appearance?.login_module?.login_screen_primary_text_color_object
                        // Primary text falls back to black from hex, both when app_data is absent
                        // and when its converted list is empty.
                        if (primaryTextColorObject?.app_data != null) {
                                this.primaryTextColorObject = 
                                        if (ValueUtils.checkNonEmptyList(ColorUtils.convertAppColorObjectToAMSColorObject(primaryTextColorObject.app_data).colorList)) {
                                                ColorUtils.convertAppColorObjectToAMSColorObject(primaryTextColorObject.app_data).colorList!!.first()
                                        } else ColorUtils.getAMSColorObjectFromHex("#000000", "1F").colorList?.get(0)
                                
                        } else {
                                this.primaryTextColorObject = ColorUtils.getAMSColorObjectFromHex("#000000", "1F").colorList?.get(0)
                        }

                        // Secondary text color
                        val secondaryTextColorObject = settings?.appearance?.login_module?.login_screen_secondary_text_color_object
                        // Secondary text uses the same two-level fallback, with grey as its
                        // default.
                        if (secondaryTextColorObject?.app_data != null) {
                                this.secondaryTextColorObject = 
                                        if (ValueUtils.checkNonEmptyList(ColorUtils.convertAppColorObjectToAMSColorObject(secondaryTextColorObject.app_data).colorList)) {
                                                ColorUtils.convertAppColorObjectToAMSColorObject(secondaryTextColorObject.app_data).colorList!!.first()
                                        } else ColorUtils.getAMSColorObjectFromHex("#A1A1A1", "1F").colorList?.get(0)
                                
                        } else {
                                this.secondaryTextColorObject = ColorUtils.getAMSColorObjectFromHex("#A1A1A1", "1F").colorList?.get(0)
                        }

                        // Cross button color
                        val crossIconColorObject = settings?.appearance?.login_module?.login_screen_button_color_object
                        // The close button background is derived from the same
                        // login_screen_button_color_object as the button fill, but takes only its
                        // first color entry, with grey as the fallback.
                        if (crossIconColorObject?.app_data != null) {
                                crossBackGroundColorObject = 
                                        if (ValueUtils.checkNonEmptyList(ColorUtils.convertAppColorObjectToAMSColorObject(crossIconColorObject.app_data).colorList)) {
                                                ColorUtils.convertAppColorObjectToAMSColorObject(crossIconColorObject.app_data).colorList!!.first()
                                        } else ColorUtils.getAMSColorObjectFromHex("#A1A1A1", "1").colorList?.first()
                                
                        } else {
                                crossBackGroundColorObject = ColorUtils.getAMSColorObjectFromHex("#A1A1A1", "1").colorList?.first()
                        }
                }

                // loginValue was assigned just above, so the non-null assertion holds. Every
                // option must be set before this call, because later changes only show after a
                // refresh.
                binding.amsLoginView.openLoginScreen(loginValue!!)
                val allowGoogle = settings?.general1?.login_settings?.social_login_google_allowed_bool

                // Check Login
                viewModel.loginDetailsResponse.observe(
                                viewLifecycleOwner, LiveDataObserver {
                                        handleLoginResponse(it)
                                }
                        )
                viewModel.loginResponse.observe(
                                viewLifecycleOwner, LiveDataObserver {
                                        handleLoginResponse(it)
                                }
                        )
                viewModel.forgotPasswordResponse.observe(
                                viewLifecycleOwner, LiveDataObserver {
                                        handleLoginResponse(it)
                                }
                        )
                viewModel.requestOtpResponse.observe(
                                viewLifecycleOwner, LiveDataObserver {
                                        handleLoginResponse(it)
                                }
                        )

                viewModel.verifyOtpResponse.observe(
                                viewLifecycleOwner, LiveDataObserver {
                                        handleLoginResponse(it)
                                }
                        )
                // The callback stream on the shared view model is routed to the common handler
                // like the other shared streams.
                sharedViewModel.ioLoginCallback.observe(
                                viewLifecycleOwner, LiveDataObserver(LoginResponseHandler(this, 3))
                        )
                // The profile fetched after a successful login (see onLoginSuccess).
                viewModel.likes.observe(viewLifecycleOwner, LiveDataObserver(LoginResponseHandler(this, 5)))
        }

    /**
     * Order of fallbacks: the exit dialog when launched with exitOnDismiss, then any pending
     * cancel callback through handleBackPress, then a home restart or fragment removal chosen by
     * returnToHomeOnClose.
     */
    override fun closeLoginScreen() {
        hideKeyboard()
        if (exitOnDismiss) {
            showExitDialog()
        } else {
            if (!handleBackPress()) {
            if (returnToHomeOnClose) {
                requireActivity().apply {
                    val intent = Intent(this, HomeActivity::class.java)
                    // CLEAR_TASK together with NEW_TASK ends every activity in the current task
                    // before HomeActivity starts. Back then cannot return to the login screen.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }
            } else {
                    // This branch casts the host to HomeActivity, so returnToHomeOnClose may only
                    // be false when the fragment is hosted there. Any other host throws
                    // ClassCastException here.
                    val homeActivity = requireActivity() as HomeActivity
                    homeActivity.removeBackFragment(this@LoginFragment)
                }
            }
        }
    }

        /**
         * Shows a bottom sheet with a close button and the given title and text. If building or
         * showing the sheet throws, a short toast with the message replaces it, and a null message
         * gives an empty toast.
         */
        internal fun showErrorPopup(title: String?, message: String?) {
                try {
                        val bottomSheetFragment = BottomSheetCommonFragment()
                        val bundle = Bundle()
                        bundle.putString("bottom_sheet", "custom_popup")
                        bottomSheetFragment.arguments = bundle
                        val config = BottomSheetModel()
                        config.apply {
                                dialogTitle = title
                                dialogDescription = message
                                showCrossButton = true
                        }
                        bottomSheetFragment.setConfig(config)
                        bottomSheetFragment.show(requireActivity().supportFragmentManager, bottomSheetFragment.tag)
                        bottomSheetFragment.setListener(
                                object : BottomSheetCommonFragment.Companion.SheetAction {
                                        override fun sheetCloseRequested() {}
                                }
                        )
                } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(requireContext(), message ?: "", Toast.LENGTH_SHORT).show()
                }
        }

        /**
         * Does nothing and yields null when the URL is null or empty. The type is lower-cased with
         * Locale.ROOT, so "CMS_PAGE" matches "cms_page". CMS types pass the value as the page or
         * post argument, and "web_view", null or any unknown type open a web view with the value
         * as URL and the given title.
         */
        private fun openWebContent(contentType: String?, url: String?, title: String?) =
                url?.takeIf { it.isNotEmpty() }?.let {
                        navigateToFragment(
                                when (contentType?.lowercase(Locale.ROOT)) {
                                        "web_view" -> SimpleWebViewFragment().apply {
                                                arguments = Bundle().apply {
                                                        putString("url", url)
                                                        putString(API.POST_TITLE, title)
                                                }
                                        }
                                        "cms_page" -> HomeActivityHelper.getInstance(url, "page")
                                        "cms_post" -> HomeActivityHelper.getInstance(url, "post")
                                        else -> SimpleWebViewFragment().apply {
                                                arguments = Bundle().apply {
                                                        putString("url", url)
                                                        putString(API.POST_TITLE, title)
                                                }
                                        }
                                }
                        )
                }

        /**
         * Marks the session as logged in and saves the login data as JSON before requesting the
         * profile, so both are stored by the time that answer arrives. The auth header joins the
         * token type and the access token with one space, for example "T" and "x" give "T x".
         */
        internal fun onLoginSuccess(data: LoginData) {

                val editor = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
                editor.putBoolean("isLoggedIn", true)
                editor.apply()
                APIData.getInstance().setLoginData(requireContext(), Gson().toJson(data))
                viewModel.getLoginResponse(data.token_type + " " + data.access_token, API.amsMasterToken)
        }

        /**
         * Every branch hides the progress bar first, so each request that showed it ends with it
         * hidden whatever the outcome. Several failure branches expect errorMessage to carry
         * comma-and-space separated fields.
         */
        private fun handleLoginResponse(resource: Resource<LoginResponse?>) {
                when (resource) {
                        is Resource.Failure -> {
                                binding.progressBar.visibility = View.GONE
                                if (resource.errorCode == com.obvomex.baselibrary.R.string.account_already_exists) {
                                        val email = resource.errorMessage.split(", ")
                                        loginValue?.email = email[0]
                                        loginValue?.passcode = email[1]
                                        binding.amsLoginView.showInLoginScreen()
                                        binding.amsLoginView.displayInlineError(getString(R.string.account_already_exists))
                                } else {
                                        if (resource.errorCode == R.string.no_email_exist_ams) {
                                                binding.amsLoginView.showError(
                                                        binding.amsLoginView.getErrorMessages().emptyPasswordErrorString
                                                )
                                        } else if (resource.errorCode == R.string.email_already_error) {
                                                // Retries by registering with the email and password
                                                // taken from the first two fields of the message.
                                                registerNewUser(
                                                        resource.errorMessage.split(", ")[0],
                                                        resource.errorMessage.split(", ")[1]
                                                )
                                        } else if (resource.errorCode == R.string.user_already_registered_password_otp) {
                                                // Needs at least four comma-and-space separated
                                                // fields: the first two refill the form, and the
                                                // fourth is shown as the inline error. The third
                                                // field is not used.
                                                binding.amsLoginView.setEmailText(resource.errorMessage.split(", ")[0])
                                                binding.amsLoginView.setPasswordText(resource.errorMessage.split(", ")[1])
                                                binding.amsLoginView.showInLoginScreen()
                                                binding.amsLoginView.displayInlineError(resource.errorMessage.split(", ")[3])
                                        } else if (resource.errorCode == R.string.user_already_registered) {
                                                // An already-registered user is moved into the OTP
                                                // flow: the shared view model requests a code for
                                                // the email in the first field.
                                                val email = resource.errorMessage.split(", ")[0]
                                                sharedViewModel.initiateRequestOtp(email)
                                        } else if (resource.errorCode == R.string.error_deleted_account) {
                                                binding.amsLoginView.showInLoginScreen()
                                                binding.amsLoginView.displayInlineError(getString(R.string.error_deleted_account))
                                        } else if (resource.errorCode == R.string.error_pending_account) {
                                                binding.amsLoginView.showInLoginScreen()
                                                binding.amsLoginView.displayInlineError(getString(R.string.error_pending_account))
                                        } else {
                                                // Any other error code ends up here, including codes
                                                // with no specific handling, and shows the raw error
                                                // message under a generic title.
                                                showErrorPopup(
                                                        getString(R.string.something_went_wrong),
                                                        resource.errorMessage
                                                )
                                        }
                                }
                        }
                        is Resource.Success -> {
                                binding.progressBar.visibility = View.GONE
                                // Only the response-level status picks the branch; a null value
                                // falls to the else case and shows an empty text.
                                when (resource.value?.status) {
                                        "ok" -> {
                                                if (resource.value.data?.info?.status == "ok" || resource.value.status ==
                                                                "ok"
                                                ) {
                                                        // A userId means the login is complete. Without one,
                                                        // the account still needs OTP verification, so the
                                                        // OTP screen opens with the info's account_id.
                                                        if (resource.value.data?.userId != null) {
                                                                onLoginSuccess(resource.value.data)
                                                        } else {
                                                                navigateToFragment(
                                                                                OtpFragment().apply {
                                                                                        arguments =
                                                                                                        Bundle().apply {
                                                                                                                putString(
                                                                                                                                "account_id",
                                                                                                                                resource.value.data?.info?.account_id
                                                                                                                        )
                                                                                                        }
                                                                                }
                                                                        )
                                                        }
                                                } else if (resource.value.data?.info?.code ==
                                                                API.INPROGRESS_WHITELISTING_DOMAIN
                                                ) {
                                                        showErrorPopup(
                                                                getString(R.string.whitelising_pending_title),
                                                                resource.value.data?.info?.text ?: ""
                                                        )
                                                } else {
                                                        // Only an account id that parses as an Int opens the
                                                        // OTP screen. For example, "42" proceeds, while ""
                                                        // or "abc" show the generic error with the info
                                                        // text. Registration responses also pass the email
                                                        // typed into loginValue and set the register flag.
                                                        val accountId = resource.value.data?.info?.account_id ?: ""
                                                        if (accountId.toIntOrNull() != null) {
                                                                navigateToFragment(
                                                                        OtpFragment().apply {
                                                                                this.arguments = Bundle().apply {
                                                                                        putString(
                                                                                                Constants.ACCOUNT_ID,
                                                                                                accountId
                                                                                        )
                                                                                        if (resource.value.data?.info?.isRegister ==
                                                                                                        true
                                                                                        ) {
                                                                                                putString(
                                                                                                        Constants.EMAIL,
                                                                                                        loginValue?.email
                                                                                                )
                                                                                                putBoolean(
                                                                                                        Constants.IS_REGISTER,
                                                                                                        true
                                                                                                )
                                                                                        }
                                                                                }
                                                                        }
                                                                )
                                                        } else {
                                                                showErrorPopup(
                                                                        getString(R.string.something_went_wrong),
                                                                        resource.value.data?.info?.text ?: ""
                                                                )
                                                        }
                                                }
                                        }
                                        "error" -> {
                                                showErrorPopup(
                                                        getString(R.string.something_went_wrong),
                                                        resource.value.data?.info?.text ?: ""
                                                )
                                        }
                                        API.NO_INTERNET -> {
                                                showErrorPopup(
                                                        getString(R.string.no_internet),
                                                        resource.value.data?.info?.text ?: ""
                                                )
                                        }
                                        else -> {
                                                showErrorPopup(
                                                        getString(R.string.something_went_wrong),
                                                        resource.value?.data?.info?.text ?: ""
                                                )
                                        }
                                }
                        }
                }
        }

        /**
         * Hides the soft keyboard using the fragment view's window token; if the view or the
         * activity is already gone, nothing happens.
         */
        private fun hideKeyboard() {
                view?.let { v ->
                        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? android.view.inputmethod.InputMethodManager)
                                ?.hideSoftInputFromWindow(v.windowToken, 0)
                }
        }

        /**
         * In HomeActivity the base class's addFragment is used. Elsewhere the fragment is added
         * over this one in the main nav host container, and the back stack entry is named after
         * its class, for example "OtpFragment".
         */
        private fun navigateToFragment(fragment: Fragment) {
                when (requireActivity()) {
                        is HomeActivity -> {
                                addFragment(fragment)
                        }
                        else -> {
                                parentFragmentManager.beginTransaction()
                                        .add(R.id.nav_host_fragment_activity_main, fragment)
                                        .addToBackStack(fragment.javaClass.simpleName)
                                        .commit()
                        }
                }
        }

        /**
         * Flips between OTP and password modes. The view is cleared of any typed OTP and then
         * refreshed, so the changed mode and label on loginValue take effect.
         */
        override fun multiLoginButtonAction() {
                otpEnabled = !otpEnabled
                loginValue?.isOTPEnabled = otpEnabled
                // Must come after the toggle, because the label depends on the new otpEnabled
                // value.
                loginValue?.multiLoginButtonText = getMultiLoginButtonText()
                binding.amsLoginView.justClearOTP()
                binding.amsLoginView.refreshLoginView()
        }

        /**
         * Passwords shorter than 8 characters stop here with an inline error, and no request is
         * sent; a 7-character password, for example, never reaches the server. Otherwise a request
         * is sent as login_type 0 with empty social fields.
         */
        override fun loginExistingUser(email: String, password: String) {
                hideKeyboard()
                if (password.length < 8) {
                        binding.amsLoginView.displayInlineError(
                                resources.getString(R.string.password_length_error_message, API.PASSWORD_CHARACTER_LIMIT)
                        )
                        return
                }
                // Shown before the request starts; handleLoginResponse hides it again once a
                // result reaches it.
                binding.progressBar.visibility = View.VISIBLE
                viewModel.registerNewUser(
                        params = hashMapOf(
                                "email_address" to email,
                                "password" to password,
                                "login_type" to 0,
                                "social_access_token" to "",
                                "social_id" to ""
                        ),
                        masterToken = API.amsMasterToken
                )
        }

        /**
         * The request runs in the view lifecycle's coroutine scope, so it is cancelled if the view
         * is destroyed before the answer comes back.
         */
        override fun onEmailEntered(email: String) {
                hideKeyboard()
                binding.progressBar.visibility = View.VISIBLE
                // The answer goes to the verifyUserResponse branch (LoginResponseHandler case 1).
                viewLifecycleOwner.lifecycleScope.launch {
                        LoginResponseHandler(this@LoginFragment, 1)(VerifyUserRequest(viewModel.repository, API.amsMasterToken, email)())
                }
        }

        /**
         * The policy type and value come from settings; openWebContent ignores the request when
         * the value is empty.
         */
        override fun openPrivacyPolicy() {

                val contentType = settings?.general1?.privacy_policy_object?.type
                val content = settings?.general1?.privacy_policy_object?.value
                val title = getString(R.string.privacy_policy_text)
                openWebContent(contentType, content, title)
        }

        /**
         * Same as openPrivacyPolicy, but for the terms document and its title.
         */
        override fun openTnc() {
                val contentType = settings?.general1?.terms_and_conditions_object?.type
                val content = settings?.general1?.terms_and_conditions_object?.value
                val title = getString(R.string.terms_and_conditions)
                openWebContent(contentType, content, title)
        }

        /**
         * The typed email is passed on under "email_address", so the forgot-password screen can
         * start with it filled in.
         */
        override fun openForgotPasswordScreen(email: String) {
                hideKeyboard()
                val forgotFragment = ForgotPasswordFragment()
                val bundle = Bundle()
                bundle.putString("email_address", email)
                forgotFragment.arguments = bundle
                navigateToFragment(forgotFragment)
        }

        /**
         * Submits the email and password to the typed view model. Its answer reaches
         * handleLoginResponse like the other typed streams, and an email_already_error failure
         * calls back into this method.
         */
        override fun registerNewUser(email: String, password: String) {
                hideKeyboard()
                binding.progressBar.visibility = View.VISIBLE
                viewModel.registerExistingUser(email, password, API.amsMasterToken)
        }

        /**
         * Both OTP methods log only the email, never the code, before starting their requests.
         */
        override fun verifyOTP(email: String, otp: String) {
                CommonUtils.showLogs("[OTPLogin] Verify OTP for $email")
                hideKeyboard()
                binding.progressBar.visibility = View.VISIBLE
                viewModel.verifyOTP(email, otp, API.amsMasterToken)
        }

        override fun resendOTP(email: String) {
                CommonUtils.showLogs("[OTPLogin] Request OTP for $email")
                hideKeyboard()
                binding.progressBar.visibility = View.VISIBLE
                // The answer comes on the shared ioLogin (LoginResponseHandler case 4).
                sharedViewModel.initiateRequestOtp(email)
        }

        override fun performGoogleLogin() {
        }

        /**
         * Confirming calls finishAffinity, which finishes this activity and the ones below it in
         * the task. Cancel and close leave the login screen open, and tapping outside cannot
         * dismiss the sheet. If the sheet cannot be shown, the app exits right away.
         */
        private fun showExitDialog() {
                try {
                        val fragment1 = BottomSheetCommonFragment()
                        val bundle = Bundle()
                        bundle.putString("bottom_sheet", "custom_popup")
                        fragment1.arguments = bundle

                        val commonModel = BottomSheetModel().apply {
                                dialogTitle = getString(R.string.exit_title)
                                dialogDescription = getString(R.string.exit_message)
                                showCrossButton = true
                                positiveButtonText = getString(R.string.ok)
                                negativeButtonText = getString(R.string.cancel)
                                cancellableOnTouchOutside = false
                        }

                        fragment1.setConfig(commonModel)
                        fragment1.show(
                                        requireActivity().supportFragmentManager,
                                        fragment1.getTag()
                        )
                        fragment1.setListener(
                                        object : BottomSheetCommonFragment.Companion.SheetAction {
                                                override fun positiveButtonClicked() {
                                                        requireActivity().finishAffinity()
                                                }

                                                override fun negativeButtonClicked() {}

                                                override fun onAnyButtonClicked() {}

                                                override fun sheetDismissed() {}

                                                override fun sheetCloseRequested() {}
                                        }
                                )
                } catch (e: Exception) {
                        e.printStackTrace()
                        requireActivity().finishAffinity()
                }
        }

        /**
         * Four labels. With multiLoginEnabled, the button offers the other mode: "use email" while
         * in OTP mode, "use OTP" otherwise. Without it, the labels switch between the two
         * code-to-email texts.
         */
        internal fun getMultiLoginButtonText(): String {
                return if (multiLoginEnabled) {
                        getString(if (otpEnabled) R.string.use_email else R.string.use_otp)
                } else {
                        getString(if (otpEnabled) R.string.code_to_use_other_email else R.string.code_to_use_email)
                }
        }

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                super.onActivityResult(requestCode, resultCode, data)
                if (requestCode == 102) {
                        val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
                        try {
                                val account = task.getResult(ApiException::class.java)
                                binding.progressBar.visibility = View.VISIBLE
                                // A Google account is sent as login_type 1 with an empty password.
                                // The ID token goes in social_access_token and the account id in
                                // google_social_id, and any null account field is sent as an empty
                                // string.
                                viewModel.registerNewUser(
                                        params = hashMapOf(
                                                "email_address" to (account.email ?: ""),
                                                "password" to "",
                                                "login_type" to 1,
                                                "social_access_token" to (account.idToken ?: ""),
                                                "google_social_id" to (account.id ?: "")
                                        ),
                                        masterToken = API.amsMasterToken
                                )

                        } catch (e: ApiException) {
                                e.printStackTrace()
                                showErrorPopup("Error Contacting Google", "signInResult:failed code=" + e.statusCode)
                                SentryLogcatAdapter.e(
                                                "Google Sign in Failure",
                                                "signInResult:failed code=" + e.statusCode
                                        )
                        }
                }
        }

}
