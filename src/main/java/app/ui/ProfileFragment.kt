/*
 * Shows the signed-in user's account screen and handles its menu actions. bindProfileView reads
 * the stored profile, the cached settings and the "isLoggedIn" preference into an AMSProfileValue
 * and rebuilds the profile view from it. It runs on view creation and again on every status,
 * detail, account, logout, delete or login emission. The fragment is the view's
 * AMSProfileListener, so menu taps come back to the override methods. Those methods open
 * sub-screens, some gated by PremiumAccessHelper or the login setting, or show a confirmation
 * sheet before calling the shared AccountViewModel.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.font.SettingsFlags
import app.premium.PremiumAccessHelper
import app.repository.ProfileRepository
import app.valnofen.android.R
import app.valnofen.android.databinding.FragmentProfileBinding
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.ApiInterface
import app.valnofen.android.network.models.userProfile.User
import app.valnofen.android.network.response.settingsResponse.SettingsResponse
import app.valnofen.android.ui.activities.HomeActivity
import app.ui.base.BaseFragment
import app.ui.callbacks.LiveDataObserver
import app.viewmodel.AccountViewModel
import app.viewmodel.SurveyViewModel
import com.obvomex.baselibrary.bottomsheet.BottomSheetCommonFragment
import com.obvomex.baselibrary.bottomsheet.BottomSheetModel
import com.obvomex.baselibrary.profile.AMSProfileListener
import com.obvomex.baselibrary.profile.AMSProfileValue
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.utils.AMSLanguageUtils

class ProfileFragment : BaseFragment<SurveyViewModel, FragmentProfileBinding, ProfileRepository>(),
    AMSProfileListener {
    var settingsResponse: SettingsResponse? = null

    // Title handed to the settings screen.
    var postTitle: String? = null

    // The last value picked in a popup of this screen (see ProfileFragmentCallback).
    var selectedValue: String? = null

    // Account view model shared with the host activity.
    val profileViewModel: AccountViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once per view creation; the access checks, the login gate and bindProfileView all
        // use this cached copy, so settings stored later are not seen until the view is recreated.
        settingsResponse = APIData.getInstance().getSettingsData(requireContext())
        bindProfileView()

        // The fetched profile is stored and shown (ProfileFragmentCallback case 2).
        viewModel.countLiveData.observe(
            viewLifecycleOwner,
            LiveDataObserver(ProfileFragmentCallback(this, 2))
        )
        viewModel.statusLiveData.observe(
            viewLifecycleOwner,
            LiveDataObserver(this::handleStatusResponse)
        )
        viewModel.detailLiveData.observe(
            viewLifecycleOwner,
            LiveDataObserver(this::handleDetailUserResponse)
        )
        profileViewModel.accountLiveData.observe(
            viewLifecycleOwner,
            LiveDataObserver(this::onAccountSuccess)
        )
        profileViewModel.logoutLiveData.observe(
            viewLifecycleOwner,
            LiveDataObserver(this::onLogoutSuccess)
        )
        profileViewModel.deleteAccountLiveData.observe(
            viewLifecycleOwner,
            LiveDataObserver(this::onDeleteSuccess)
        )
        // A login opened from this screen returns here (sub-pages are added on top of this view).
        profileViewModel.loginState.observe(
            viewLifecycleOwner,
            LiveDataObserver { bindProfileView() }
        )

        // The status request runs only when the preference flag is set and stored login data has a
        // non-blank access token, so a guest or a cleared session never sends it.
        if (requireContext()
                .getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getBoolean("isLoggedIn", false)
        ) {
            val loginModel = APIData.getInstance().getLoginData(requireContext())
            if (loginModel != null && loginModel.access_token.isNotBlank()) {
                // With token_type "Bearer" and access_token "abc" this gives "Bearer abc"; with an
                // empty token_type, trim drops the leading space and leaves "abc".
                val token = "${loginModel.token_type} ${loginModel.access_token}".trim()
                viewModel.fetchStatus(
                    token = token,
                    masterToken = API.amsMasterToken
                )
            }
        }
    }

    /**
     * Ignores the response and rebuilds from stored data, as the other success handlers below do.
     */
    private fun handleStatusResponse(response: Any?) {
        bindProfileView()
    }

    private fun handleDetailUserResponse(response: Any?) {
        bindProfileView()
    }

    private fun onAccountSuccess(response: Any?) {
        bindProfileView()
    }

    /**
     * commit = true writes the cleared flag to disk before returning; the rebind then reads false
     * and shows the guest layout.
     */
    private fun onLogoutSuccess(response: Any?) {
        requireContext()
            .getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .edit(commit = true) { putBoolean("isLoggedIn", false) }
        bindProfileView()
    }

    /**
     * Same clearing and rebinding as after logout.
     */
    private fun onDeleteSuccess(response: Any?) {
        requireContext()
            .getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .edit(commit = true) { putBoolean("isLoggedIn", false) }
        bindProfileView()
    }

    override fun onTitleBarLeftButtonClick(buttonType: AMSTitleBar.LeftButtonType) {
        // Delegates to the base class with the button type set in bindProfileView (MENU, NONE or
        // BACK).
        handleLeftButton(buttonType, this)
    }

    override fun editProfile() {
        addFragment(EditProfileFragment())
    }

    override fun openChangePasswordScreen() {
        addFragment(ChangePasswordFragment())
    }

    override fun openOrdersScreen() {
        addFragment(MyOrdersFragment())
    }

    override fun openAddressScreen() {
    }

    override fun openWishlistScreen() {
    }

    override fun openBookmark() {
        // BookmarkFragment is added only from onAccessGranted; whether that callback runs is
        // decided by the helper from the module type and settingsResponse.
        PremiumAccessHelper.checkAccess(
            fragment = this,
            moduleType = "bookmark",
            settingsData = settingsResponse,
            onAccessGranted = {
                addFragment(BookmarkFragment())
            }
        )
    }

    override fun openChatScreen() {
        // Chat is gated the same way under the "chat" module type and opens HomeTabFragment when
        // access is granted.
        PremiumAccessHelper.checkAccess(
            fragment = this,
            moduleType = "chat",
            settingsData = settingsResponse,
            onAccessGranted = {
                addFragment(HomeTabFragment())
            }
        )
    }

    override fun openLoginScreen() {
        // Only an exact value of 1 blocks login; a null settingsResponse or a missing setting
        // gives false, so the login screen opens.
        val isLoginDisabled =
            settingsResponse?.general1?.login_settings?.disable_login_signup_module == 1
        if (isLoginDisabled) return
        // Runs before LoginFragment is added, so the login starts from a prepared state; the
        // loginState observer rebinds this screen when it emits.
        profileViewModel.prepareLogin()
        addFragment(LoginFragment())
    }

    override fun openSettingsScreen() {
        // postTitle here holds the "settings" string or its translation, as set by the last
        // bindProfileView.
        val fragment: Fragment = SettingsFragment()
        fragment.arguments = Bundle().apply {
            putString(API.POST_TITLE, postTitle)
        }
        addFragment(fragment)
    }

    override fun deleteAccount(onDeleteSuccess: () -> Unit) {
        // Login data is read once, before the sheet is shown; if it is null, a positive tap does
        // nothing and onDeleteSuccess is never called.
        val model = APIData.getInstance().getLoginData(requireContext())
        val bottomSheetFragment = BottomSheetCommonFragment().apply {
            arguments = Bundle().apply {
                // The "delete" key value is passed in the sheet's arguments, separate from the
                // texts in BottomSheetModel.
                putString("bottom_sheet", "delete")
            }
        }
        bottomSheetFragment.show(
            requireActivity().supportFragmentManager,
            bottomSheetFragment.tag
        )
        val bottomSheetModel = BottomSheetModel().apply {
            dialogTitle = getString(R.string.delete_account_title)
            dialogDescription = getString(R.string.are_you_sure_to_delete_account)
            negativeButtonText = getString(R.string.cancel)
            positiveButtonText = getString(R.string.delete)
        }
        bottomSheetFragment.setConfig(bottomSheetModel)
        bottomSheetFragment.setListener(
            object : BottomSheetCommonFragment.SheetClickWithDataListener {
                override fun onSheetPositiveClickListener(data: String) {
                    // onDeleteSuccess is called right after the request is started, not when
                    // deleteAccountLiveData emits; the flag clearing happens in onDeleteSuccess of
                    // this fragment.
                    model?.let {
                        profileViewModel.deleteAccount(
                            access_token = it.access_token,
                            token_type = it.token_type,
                            master_token = API.amsMasterToken
                        )
                        onDeleteSuccess()
                    }
                }

                // Cancel leaves the account and the screen unchanged.
                override fun onSheetNegativeClickListener() {
                }
            }
        )
    }

    override fun logout(onLogoutSuccess: () -> Unit) {
        // Same confirmation flow as deleteAccount, with the "logout" key and logout texts; with no
        // stored login data a positive tap does nothing.
        val model = APIData.getInstance().getLoginData(requireContext())
        val bottomSheetFragment = BottomSheetCommonFragment().apply {
            arguments = Bundle().apply {
                putString("bottom_sheet", "logout")
            }
        }
        bottomSheetFragment.show(
            requireActivity().supportFragmentManager,
            bottomSheetFragment.tag
        )
        val bottomSheetModel = BottomSheetModel().apply {
            dialogTitle = getString(R.string.sole_logout)
            dialogDescription = getString(R.string.are_you_sure_to_logout)
            negativeButtonText = getString(R.string.cancel)
            positiveButtonText = getString(R.string.logout)
        }
        bottomSheetFragment.setConfig(bottomSheetModel)
        bottomSheetFragment.setListener(
            object : BottomSheetCommonFragment.SheetClickWithDataListener {
                override fun onSheetPositiveClickListener(data: String) {
                    // onLogoutSuccess is called right after the request is started; the stored
                    // flag is cleared later in onLogoutSuccess of this fragment.
                    model?.let {
                        profileViewModel.logout(
                            access_token = it.access_token,
                            token_type = it.token_type,
                            master_token = API.amsMasterToken
                        )
                        onLogoutSuccess()
                    }
                }

                override fun onSheetNegativeClickListener() {
                }
            }
        )
    }

    fun bindProfileView() {
        val apiData = APIData.getInstance().getUserProfileData(requireContext())
        val user: User? = apiData?.user
        // A missing argument counts as false and gives a BACK button; when true, the host activity
        // must be a HomeActivity or the cast throws.
        val isFromBottom = arguments?.getBoolean(API.FROM_BOTTOM) ?: false
        val leftButtonType = if (isFromBottom) {
            (requireActivity() as HomeActivity).isSideMenuEnabled().let {
                if (it) AMSTitleBar.LeftButtonType.MENU else AMSTitleBar.LeftButtonType.NONE
            }
        } else {
            AMSTitleBar.LeftButtonType.BACK
        }
        val defaultPostTitle = getString(R.string.my_account)
        // Falls back to "my account" when the argument is missing, null or empty.
        val postTitle = arguments?.takeIf { it.containsKey(API.POST_TITLE) }
            ?.getString(API.POST_TITLE)
            ?.takeIf { it.isNotEmpty() }
            ?: defaultPostTitle
        // The untranslated "settings" text is stored first, so openSettingsScreen has a title even
        // if the translation callback has not yet supplied one.
        this.postTitle = getString(R.string.settings)
        AMSLanguageUtils.downloadLanguageStaticModel(getString(R.string.settings)) { translated ->
            this@ProfileFragment.postTitle = translated
        }
        val enableBookmarking = settingsResponse?.post_settings?.enableBookmarking
        val isBookmarkEnabled = SettingsFlags.isFlagOn(enableBookmarking)
        val value = AMSProfileValue()
        value.listener = this
        val isLoggedIn = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .getBoolean("isLoggedIn", false)
        value.leftButtonType = leftButtonType
        // Login is shown as enabled unless SettingsFlags reports the disable flag as on.
        value.isLoginEnabled =
            !SettingsFlags.isFlagOn(settingsResponse?.general1?.login_settings?.disable_login_signup_module)
        value.isLoggedIn = isLoggedIn
        value.isChatEnabled = SettingsFlags.isChatEnabled(requireContext())
        value.isWishlistEnabled = false
        value.isRewardsEnabled = false
        value.isAddressEnabled = false
        // Orders need both a logged-in user and an available in-app purchase setup; bookmarks
        // likewise need login and the bookmarking flag.
        value.isOrdersEnabled = isLoggedIn && PremiumAccessHelper.isAndroidIapAvailable(settingsResponse)
        value.isBookmarkEnabled = isLoggedIn && isBookmarkEnabled
        // True only for a user whose registerType is exactly 0; a null user gives false, which
        // hides the change-password entry.
        value.isChangePasswordEnabled = user?.registerType == 0
        value.titleBarHeading = postTitle
        value.guestLabel = getString(R.string.guest)
        value.loginLabel = getString(R.string.login)
        // Missing parts become empty strings, so a null user gives a single space, and firstName
        // "Ana" with a null lastName gives "Ana ".
        value.name = "${user?.firstName ?: ""} ${user?.lastName ?: ""}"
        value.email = "${user?.email_address ?: ""}"
        value.rewardsLabel = getString(R.string.rewards)
        value.rewardsPoints = "250 pts"
        value.wishlistLabel = getString(R.string.store_menu_wishlist)
        value.ordersLabel = getString(R.string.orders)
        value.addressLabel = getString(R.string.addresses)
        value.changePasswordLabel = getString(R.string.change_password)
        value.logoutLabel = getString(R.string.logout)
        value.deleteAccountLabel = getString(R.string.delete_account)
        value.settingsLabel = getString(R.string.settings)
        value.chatLabel = getString(R.string.chat)
        value.chatImageUrl = ""
        value.bookmarkLabel = getString(R.string.bookmark)
        value.appVersion = "Version ${API.APP_CODE_VERSION}"
        // Every call rebuilds the whole profile view from this value object rather than updating
        // single fields.
        binding.profileView.createProfileView(value)
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentProfileBinding =
        FragmentProfileBinding.inflate(inflater, container, false)

    /**
     * Together with getRepository, this tells the base class which view model to create and which
     * repository to back it with.
     */
    override fun getViewModelClass() = SurveyViewModel::class.java

    override fun getRepository() =
        ProfileRepository(remoteDataSource.buildApi(ApiInterface::class.java))

}
