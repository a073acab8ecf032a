/*
 * Builds the settings screen, or a store picker, from the cached settings response and saved
 * preferences. It collects every row flag and label into one AMSSettingsValue and passes it to
 * settingsView.createSettingsUi. The settingsResponse and settingsValue read in onViewCreated are
 * shared by the click callbacks and by onResume, which re-renders with fresh notification and
 * purchase state. Row taps come back through AMSSettingsListener and lead to access checks,
 * navigation, system notification settings or a store switch. The store switch clears local data
 * and restarts from splash.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.font.AppLogger
import app.font.ColorUtils2
import app.premium.NetworkStatusAction
import app.provider.CodecUtils
import app.premium.PremiumAccessHelper
import app.repository.PostRepository
import app.valnofen.android.MainActivity
import app.valnofen.android.R
import app.valnofen.android.databinding.FragmentSettingsComposeBinding
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.ApiInterface
import app.valnofen.android.network.response.settingsResponse.MultisiteConnectedStores
import app.valnofen.android.network.response.settingsResponse.SettingsResponse
import app.valnofen.android.ui.activities.HomeActivity
import app.ui.base.BaseFragment
import app.util.AppUtils
import app.viewmodel.HomeViewModel
import com.obvomex.baselibrary.bottomsheet.BottomSheetCommonFragment
import com.obvomex.baselibrary.bottomsheet.BottomSheetModel
import com.obvomex.baselibrary.settings.AMSSettingsListener
import com.obvomex.baselibrary.settings.AMSSettingsValue
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as its own AMSSettingsListener, so every row tap in settingsView lands in the override
 * methods below.
 */
class SettingsFragment : BaseFragment<HomeViewModel, FragmentSettingsComposeBinding, PostRepository>(), AMSSettingsListener {

    /**
     * Stays null until onViewCreated runs. Callers reach it only through safe calls, so a null
     * response leaves the rows that depend on it switched off.
     */
    var settingsResponse: SettingsResponse? = null
    /**
     * One instance is filled in onViewCreated and patched in onResume, and each time it is handed
     * again to createSettingsUi.
     */
    private val settingsValue = AMSSettingsValue()
    /**
     * Set only when the server sends non-empty chat link text; otherwise it stays empty, even
     * though the screen shows the R.string.chat default.
     */
    @JvmField var chatLabel = ""

    override fun getViewModelClass(): Class<HomeViewModel> = HomeViewModel::class.java

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentSettingsComposeBinding =
        FragmentSettingsComposeBinding.inflate(inflater, container, false)

    /**
     * Builds the ApiInterface through remoteDataSource and passes null for the repository's other
     * two arguments.
     */
    override fun getRepository(): PostRepository {
        val api = remoteDataSource.buildApi(ApiInterface::class.java)
        return PostRepository(api, null, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once here; every flag below, and the click handlers later, derive from this cached
        // copy.
        settingsResponse = APIData.getInstance().getSettingsData(requireContext())

        var mergeAppLabel = getString(R.string.central_app)
        var titleHeading = getString(R.string.settings)
        // BACK stays unless the screen was opened with FROM_BOTTOM set to true.
        var leftButton = AMSTitleBar.LeftButtonType.BACK

        // If the host is not a HomeActivity, the cast throws and the catch leaves the button as
        // BACK. If it is, the button is MENU when the side menu is enabled and NONE otherwise.
        try {
            if (arguments != null && arguments?.containsKey(API.FROM_BOTTOM) == true
                && arguments?.getBoolean(API.FROM_BOTTOM) == true)
            {
                val homeActivity = requireActivity() as HomeActivity
                leftButton = if (homeActivity.isSideMenuEnabled()) AMSTitleBar.LeftButtonType.MENU else AMSTitleBar.LeftButtonType.NONE
            }
        } catch (e: Exception) { }

        if (arguments != null) {
            try {
                // POST_TITLE replaces the heading only when it holds a non-null string.
                if (arguments?.containsKey(API.POST_TITLE) == true) {
                    val title = arguments?.getString(API.POST_TITLE)
                    if (title != null) {
                        titleHeading = title
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // This local variable is a different one from the chatLabel field; it is the label
        // actually shown, defaulting to R.string.chat.
        var chatLabel = getString(R.string.chat)
        var isChatEnabled = false
        var languageValue = ""
        var isLanguageEnabled = false
        try {
            // Without subscription_add_ons this whole block is skipped: chat and language stay off
            // and languageValue stays empty.
            if (settingsResponse?.billing?.subscription_add_ons != null) {
                val customerSupport = settingsResponse?.billing?.subscription_add_ons?.customer_support_modules

                // Needs module status 1, showChatLinkInSettings 1 and at least one data entry with
                // module_status 1. For example, entries [0, 1] give true, and a null data list
                // gives false.
                isChatEnabled =
                    if (customerSupport?.status == 1 && customerSupport.chatSetting?.showChatLinkInSettings == 1) {
                        val anyAvailable = customerSupport.data?.any { it.module_status == 1 } == true
                        val chatText = customerSupport.chatSetting?.chatLinkTextInSettings
                        // The custom text replaces the label even when no module is available and
                        // the row stays hidden.
                        if (!chatText.isNullOrEmpty()) {
                            chatLabel = chatText
                            this.chatLabel = chatText
                        }
                        anyAvailable
                    } else false


                // The language row needs both the APIData flag and enable_language_selection equal
                // to 1.
                if (APIData.getInstance().isLanguageEnabled(requireContext())) {
                    isLanguageEnabled = settingsResponse?.general1?.enable_language_selection == 1

                    if (isLanguageEnabled) {
                        // For each of these preferences, the string "0" is treated as meaning no
                        // value.
                        val language = AppUtils.readPreference("languageName", requireContext())
                        val defaultLanguage = AppUtils.readPreference("defLanguageName", requireContext())
                        val title = AppUtils.readPreference("languageTitle", requireContext())
                        val defaultLanguageTitle = AppUtils.readPreference("defLanguageTitle", requireContext())
                        // Priority order: the chosen language (its title if set, else its name),
                        // then the default language (title, else name), then whatever
                        // saveDefaultLanguage returns. For example, languageName "fr" with
                        // languageTitle "0" gives "fr".
                        languageValue = when {
                            language != "0" -> title.takeIf { it != "0" } ?: language
                            defaultLanguage != "0" -> {
                                when (defaultLanguageTitle) {
                                    "0" -> defaultLanguage
                                    else -> defaultLanguageTitle
                                }
                            }
                            else -> {
                                // An empty code falls back to the earlier defLanguageTitle or to
                                // API.languageAPI. A non-empty code reads defLanguageTitle again
                                // instead of reusing the value read above.
                                val defaultCode = saveDefaultLanguage()
                                when (defaultCode) {
                                    "" -> if (defaultLanguageTitle != "0") defaultLanguageTitle else API.languageAPI
                                    else -> {
                                        val defaultTitle = AppUtils.readPreference("defLanguageTitle", requireContext())
                                        if (defaultTitle != "0") defaultTitle else defaultCode
                                    }
                                }
                            }
                        }
                    }
                } else {
                    isLanguageEnabled = false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val multiSiteData = settingsResponse?.billing?.subscription_add_ons?.multisite_support_feature

        // The store list is kept only when the multisite feature status is 1; otherwise it is
        // null.
        val siteList = multiSiteData
            ?.data
            ?.multisite_connected_stores
            ?.takeIf { multiSiteData.status == 1 }

        // The multisite row needs at least two stores: one store gives false, two give true.
        val isMultiSiteEnabled =
            (siteList?.size ?: 0) > 1

        // Opened with a FROM_START argument (true from the start, false from the multisite row) this
        // is the store picker: it lists the stores in place of the settings rows and marks that it
        // was shown.
        if (arguments?.containsKey(API.FROM_START) == true && siteList != null) {
            // Whenever the picker is shown, the "multisite" flag in CMS_SHARED_PREFERENCES is set
            // to true.
            requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .edit().putBoolean("multisite", true).apply()
            settingsValue.storeNames = siteList.map { it.app_name.orEmpty() }
            // The names are mapped from siteList in the same order, so the clicked index picks the
            // matching store.
            settingsValue.onStoreClicked = { onStoreChosen(siteList[it]) }
        }

        settingsValue.settingsListener = this
        settingsValue.titleBarLeftButton = leftButton
        settingsValue.titleHeading = titleHeading
        settingsValue.version = "Version ${API.APP_CODE_VERSION}"
        // The offline row follows the server flag, while its toggle state comes from ColorUtils2's
        // local setting.
        settingsValue.isOfflineModeEnabled = settingsResponse?.general1?.enable_offline_mode == 1
        settingsValue.isOfflineModeToggleChecked =
            ColorUtils2.isOfflineModeChecked(requireContext())

        // The row follows the app's push flag; the toggle reflects the system permission and is
        // refreshed in onResume.
        settingsValue.isNotificationsEnabled = API.isPushNotificationEnable() == 1
        settingsValue.isNotificationsToggleChecked =
            NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
        settingsValue.isChatEnabled = isChatEnabled
        settingsValue.chatLabel = chatLabel
        val tncValue = settingsResponse?.general1?.terms_and_conditions_object?.value
        // This matches the check in onTermsConditionsClicked, so the row is shown only when that
        // handler has a value to open.
        settingsValue.isTncEnabled =
            !tncValue.isNullOrEmpty()
        settingsValue.isLanguageEnabled = isLanguageEnabled
        settingsValue.languageText = languageValue
        settingsValue.isMultisiteEnabled = isMultiSiteEnabled
        settingsValue.mergeAppLabel = mergeAppLabel
        settingsValue.mergeAppName = ""
        settingsValue.isShowCurrency = false
        settingsValue.currencyValue = ""
        settingsValue.isAppearanceEnabled = true
        // True when disable_login_signup_module equals 1. My Orders needs both this and in-app
        // purchase availability, while Restore Purchase needs only the latter.
        val isLoginEnabled = settingsResponse?.general1?.login_settings?.disable_login_signup_module == 1
        val isIapAvailable = PremiumAccessHelper.isAndroidIapAvailable(settingsResponse)

        settingsValue.isRestorePurchaseEnabled = isIapAvailable
        settingsValue.isMyOrdersEnabled = isLoginEnabled && isIapAvailable

        settingsValue.myOrdersLabel = getString(R.string.my_orders)
        settingsValue.pushNotificationsLabel = getString(R.string.push_notifications_carrot)
        settingsValue.offlineModeLabel = getString(R.string.offline_mode)
        settingsValue.notificationsLabel = getString(R.string.notifications)
        settingsValue.currencyLabel = ""
        settingsValue.languageLabel = getString(R.string.language)
        settingsValue.tncLabel = getString(R.string.terms_and_conditions)

        // onResume calls this again with the refreshed values.
        binding.settingsView.createSettingsUi(settingsValue)
    }

    override fun onAppearanceClicked() {
        // Access is checked under "settings" with the "appearance" feature. Navigation runs from
        // the grant callback.
        PremiumAccessHelper.checkAccess(
            this,
            "settings",
            settingsResponse,
            "appearance",
            onAccessGranted = { NavigationAction(this, 1).invoke() }
        )
    }

    override fun onChatClicked() {
        // Unlike the other checks, this one uses the "chat" key and passes no feature name.
        PremiumAccessHelper.checkAccess(
            this,
            "chat",
            settingsResponse,
            onAccessGranted = { NavigationAction(this, 0).invoke() }
        )
    }

    override fun onDeleteAccountClicked() {

    }

    override fun onLanguageClicked() {
        PremiumAccessHelper.checkAccess(
            this,
            "settings",
            settingsResponse,
            "language",
            onAccessGranted = { NavigationAction(this, 2).invoke() }
        )
    }

    override fun onLeftButtonClicked(leftButton: AMSTitleBar.LeftButtonType) {
        // Hands this fragment to the shared handler, which acts on whichever button type was set
        // above.
        handleLeftButton(leftButton, this)
    }

    override fun onMultiSiteClicked() {
        // The multisite list opens in a new SettingsFragment. Both flags are false: not a bottom-bar
        // screen, and the FROM_START key makes it the store list.
        val fragment = SettingsFragment()
        val args = Bundle()
        args.putBoolean(API.FROM_BOTTOM, false)
        args.putBoolean(API.FROM_START, false)
        fragment.arguments = args
        // Pushed on top of this screen. The new instance sees FROM_START in onViewCreated and
        // becomes the store list.
        addFragment(fragment)
    }

    /**
     * Does for [store] what LaunchFragment.enableMultisite does for the parent, empties the tables,
     * tells the user and runs splash again: in MainActivity on top of this screen, from
     * HomeActivity in a fresh MainActivity.
     */
    private fun onStoreChosen(store: MultisiteConnectedStores) {
        val context = requireContext()
        // With no network a no-connection message is shown, and the method returns before anything
        // is saved.
        if (!AppLogger.isNetworkAvailable(context)) {
            androidx.room.e(this, 15)(getString(R.string.no_connection))
            return
        }
        // These two steps run before the coroutine starts, so they take effect even if the
        // fragment goes away before the tables are cleared.
        LaunchFragment.saveStore(context, store.client_id.orEmpty(), store.secret.orEmpty(), store.app_name.orEmpty())
        APIData.getInstance().removeSettingsData(context)
        lifecycleScope.launch {
            // Clearing runs on the IO dispatcher. The steps after it resume on lifecycleScope's
            // main dispatcher only once clearing has finished.
            withContext(Dispatchers.IO) { DatabaseClearer(this@SettingsFragment).clear() }
            androidx.room.e(this@SettingsFragment, 15)(store.app_name.orEmpty())
            // Started from HomeActivity, it opens MainActivity in a cleared new task and finishes
            // the current activity. Otherwise splash is pushed inside the current activity.
            if (requireActivity() is HomeActivity) {
                startActivity(Intent(context, MainActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                requireActivity().finish()
            } else {
                addFragment(SplashFragment())
            }
        }
    }

    override fun onMyOrdersClicked() {
        addFragment(MyOrdersFragment())
    }

    override fun onOfflineModeClicked(isChecked: Boolean) {
        // The toggle's new value goes into NetworkStatusAction, which is handed over as the grant
        // action instead of being applied here.
        PremiumAccessHelper.checkAccess(
            this,
            "settings",
            settingsResponse,
            "offline_mode",
            onAccessGranted = NetworkStatusAction(
                1,
                isChecked,
                this
            )
        )
    }

    override fun onPushNotificationClicked() {
        // When the push flag is not 1 the tap does nothing. Otherwise the system page for this
        // package's notification settings opens.
        if (API.isPushNotificationEnable() == 1) {
            val intent = Intent().apply {
                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
            }
            requireContext().startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // The user may have changed the permission in system settings while away, so the toggle is
        // read again here.
        val hasPermission = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
        settingsValue.isNotificationsToggleChecked = hasPermission
        // Recomputed the same way as in onViewCreated. settingsResponse itself is not reloaded.
        val isLoginEnabled =
            settingsResponse?.general1?.login_settings?.disable_login_signup_module == 1
        val isIapAvailable = PremiumAccessHelper.isAndroidIapAvailable(settingsResponse)
        settingsValue.isRestorePurchaseEnabled = isIapAvailable
        settingsValue.isMyOrdersEnabled = isLoginEnabled && isIapAvailable
        binding.settingsView.createSettingsUi(settingsValue)
    }

    override fun onRestorePurchaseClicked() {
        super.onRestorePurchaseClicked()
        // The result (0: nothing to restore) shows its popup on this screen.
        PremiumAccessHelper.restorePurchase(requireContext(), cancelResult = { androidx.room.e(this, 21)(it) })
    }

    override fun onTermsConditionsClicked() {
        val postType = settingsResponse?.general1?.terms_and_conditions_object?.type
        val postId = settingsResponse?.general1?.terms_and_conditions_object?.value
        val postTitle = getString(R.string.terms_and_conditions)

        if (!postId.isNullOrEmpty()) {
            // The type is lowercased, so "CMS_Page" matches "cms_page". Any other type, including
            // null, treats the value as a URL for the web view.
            val fragment = when (postType?.lowercase()) {
                "cms_post" -> CodecUtils.newItemFragment(postId, "post")
                "cms_page" -> CodecUtils.newItemFragment(postId, "page")
                else -> SimpleWebViewFragment().apply {
                    arguments = bundleOf("url" to postId, API.POST_TITLE to postTitle)
                }

            }
            addFragment(fragment)
        }
    }

    /** Closes [sheet]; a positive click then runs [onPositive], a negative one [onNegative]. */
    private fun handleButtonType(sheet: BottomSheetCommonFragment, buttonType: String, onPositive: () -> Unit, onNegative: () -> Unit) {
        sheet.dismiss()
        // Any other buttonType string only dismisses the sheet.
        when (buttonType) {
            "POSITIVE_BUTTON_CLICK" -> onPositive()
            "NEGATIVE_BUTTON_CLICK" -> onNegative()
        }
    }

    /**
     * Shows a bottom sheet with a cross button and both button texts. The positive button runs
     * onPositiveClick and the negative button only closes the sheet.
     */
    fun showCustomPopup(
        title: String?,
        description: String?,
        positiveButton: String?,
        negativeButton: String?,
        onPositiveClick: () -> Unit,
    ) {
        try {
            val bottomSheetCommonFragment =
                BottomSheetCommonFragment().apply {
                    arguments = Bundle().apply {
                        putString("bottom_sheet", "custom_popup")
                    }
                }

            bottomSheetCommonFragment.setConfig(
                BottomSheetModel().apply {
                    dialogTitle = title
                    dialogDescription = description
                    isShowCrossButton = true
                    positiveButtonText = positiveButton
                    negativeButtonText = negativeButton
                }
            )

            bottomSheetCommonFragment.show(
                requireActivity().supportFragmentManager,
                bottomSheetCommonFragment.tag
            )

            // The negative action is an empty lambda, so that button does nothing beyond the
            // dismiss.
            bottomSheetCommonFragment.setListener { buttonType, _ ->
                handleButtonType(bottomSheetCommonFragment, buttonType, onPositiveClick) { /* no-op */ }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // If building or showing the sheet throws, the description is shown as a short toast
            // instead, or an empty one when it is null.
            Toast.makeText(requireContext(), description.orEmpty(), Toast.LENGTH_SHORT).show()
        }
    }
}
