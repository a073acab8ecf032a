/*
 * Shows a configurable purchase screen and decides where the user goes when they purchase or close
 * it. onCreate reads the mode flags from the arguments. onViewCreated loads cached settings and
 * registers this fragment as the purchase view's listener. It then copies the purchase settings,
 * with defaults, into an AMSPremiumPurchaseViewValue and opens the screen. The button callbacks
 * either run the caller-supplied purchaseAction and closeAction or end the whole task. onResume
 * hides the HomeActivity bottom bar and floating chat icon, and onStop restores them.
 * PremiumAccessHelper holds a weak reference to this fragment from view creation until the view is
 * destroyed.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.homescreen.DeferredAction
import app.premium.PremiumAccessHelper
import app.repository.PostRepository
import app.valnofen.android.MainActivity
import app.valnofen.android.R
import app.valnofen.android.databinding.FragmentPremiumPurchaseBinding
import app.valnofen.android.network.APIData
import app.valnofen.android.network.ApiInterface
import app.valnofen.android.network.response.settingsResponse.SettingsResponse
import app.valnofen.android.network.response.settingsResponse.resolveIapImageUrl
import app.valnofen.android.ui.activities.HomeActivity
import app.ui.base.BackPressCallback
import app.ui.base.BaseFragment
import listeners.BottomSheetActionListener
import app.viewmodel.HomeViewModel
import com.obvomex.baselibrary.bottomsheet.BottomSheetCommonFragment
import com.obvomex.baselibrary.bottomsheet.BottomSheetModel
import com.obvomex.baselibrary.premiumpurchaseview.AMSPremiumPurchaseViewListener
import com.obvomex.baselibrary.premiumpurchaseview.AMSPremiumPurchaseViewValue
import java.lang.ref.WeakReference

class PremiumPurchaseFragment : BaseFragment<HomeViewModel, FragmentPremiumPurchaseBinding, PostRepository>(), AMSPremiumPurchaseViewListener {

    /**
     * Filled from the cached settings in onViewCreated, so it stays null before the view exists.
     */
    var settingsResponse: SettingsResponse? = null
    /**
     * Set from the "is_premium_purchase" argument. When it is false, both the purchase and the
     * close buttons call finishAffinity instead of the premium flow.
     */
    var isPremiumPurchase = false
    /**
     * Set from the "exit_app_on_cancel" argument. closePremiumScreen reads it only when no
     * closeAction has been set.
     */
    var exitAppOnCancel = false

    /**
     * Action invoked when the purchase button is pressed.
     */
    var purchaseAction: DeferredAction? = null

    /**
     * Callback invoked when the screen is closed.
     */
    var closeAction: (() -> Unit)? = null


    override fun getViewModelClass(): Class<HomeViewModel> = HomeViewModel::class.java

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentPremiumPurchaseBinding {
        return FragmentPremiumPurchaseBinding.inflate(inflater, container, false)
    }

    override fun getRepository(): PostRepository {
        // Builds the repository on an API created by remoteDataSource. The remaining two
        // constructor arguments are passed as null.
        return PostRepository(remoteDataSource.buildApi(ApiInterface::class.java), null, null)
    }

    /**
     * In premium mode, close goes through closePremiumScreen. Otherwise it finishes this activity
     * and every activity below it in the task.
     */
    override fun onCloseBtnClick() {
        if(isPremiumPurchase) {
            closePremiumScreen()
        } else {
            requireActivity().finishAffinity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The flags keep their false defaults when the fragment has no arguments. They must be set
        // before onViewCreated, which reads isPremiumPurchase.
        arguments?.let {
            isPremiumPurchase = it.getBoolean("is_premium_purchase", false)
            it.getString("feature_id")
            exitAppOnCancel = it.getBoolean("exit_app_on_cancel", false)
        }

        // Register back-press handler.
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            BackPressCallback(this, 10)
        )
    }

    /**
     * The helper's reference is cleared only if it still points at this instance. A newer instance
     * that has already registered itself therefore stays registered.
     */
    override fun onDestroyView() {
        if (isPremiumPurchase) {
            if (PremiumAccessHelper.currentActivityRef?.get() === this) {
                PremiumAccessHelper.currentActivityRef = null
            }
        }
        super.onDestroyView()
    }

    /**
     * The button shows a loading state before the action runs. This method does not clear that
     * state after invoking the action. It clears it only when no action is set, so the button is
     * not left loading.
     */
    override fun onPurchaseBtnClick() {

        if(isPremiumPurchase) {
            binding.premiumPurchaseView.setPurchaseButtonLoading(true)
            val action = purchaseAction
            if (action != null) {
                action.invoke()
            } else {
                binding.premiumPurchaseView.setPurchaseButtonLoading(false)
            }
        } else {
            requireActivity().finishAffinity()
        }

    }


    /**
     * While this screen is resumed inside HomeActivity, the bottom bar and floating chat view are
     * hidden. onStop reverses this.
     */
    override fun onResume() {
        super.onResume()
        val currentActivity = activity
        val homeActivity = if (currentActivity is HomeActivity) currentActivity else null
        homeActivity?.let {
            it.hideBottomBar()
            it.chatFloatingView?.visibility = View.GONE
        }
    }


    /**
     * Restores the UI hidden in onResume. The bottom bar visibility is recomputed by the activity,
     * and the chat icon is decided from the activity's own settings.
     */
    override fun onStop() {
        super.onStop()
        val currentActivity = activity
        val homeActivity = if (currentActivity is HomeActivity) currentActivity else null
        homeActivity?.let { homeActivity ->
            // Restore the bottom bar visibility
            homeActivity.updateBottomBarVisibility()
            
            // Restore floating chat icon visibility based on settings
            homeActivity.chatFloatingView?.let { view ->
                if (view.visibility == View.VISIBLE) {
                    // Already visible, no need to change
                } else {
                    // Check settings to determine if icon should be visible
                    val shouldShowIcon = homeActivity.settingsResponse?.billing
                        ?.subscription_add_ons?.customer_support_modules?.chatSetting?.showFloatingChatIcon == 1

                    // The icon is shown only when showFloatingChatIcon is 1 and at least one
                    // module has module_status 1. For example, a flag of 1 with statuses [0, 1]
                    // makes it VISIBLE, while statuses [0, 0] leave it hidden as it was. A flag of
                    // anything other than 1 forces it to GONE.
                    if (shouldShowIcon) {
                        // Check if any module is active
                        val modules = homeActivity.settingsResponse?.billing
                            ?.subscription_add_ons?.customer_support_modules

                        // A null or empty module list leaves the icon's current visibility
                        // untouched.
                        if (modules?.data != null && modules.data!!.size > 0) {
                            // Check if any module has status 1 (active)
                            val hasActiveModule = modules.data!!.any { module ->
                                module.module_status == 1
                            }

                            if (hasActiveModule) {
                                view.visibility = View.VISIBLE
                            }
                        }
                    } else {
                        view.visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only MainActivity gets its floating view refreshed here. HomeActivity is handled in
        // onResume and onStop.
        if(requireActivity() is MainActivity) {
            (activity as MainActivity).updateFloatingViewVisibility()
        }
        // Reads settings from APIData's stored copy rather than making a network call.
        settingsResponse = APIData.getInstance().getSettingsData(requireContext())
        binding.premiumPurchaseView.setPremiumPurchaseListener(this)
        // A weak reference lets the helper reach this fragment without keeping it alive after the
        // view is gone.
        if (isPremiumPurchase) {
            PremiumAccessHelper.currentActivityRef = WeakReference(this)
        }

        val premiumPurchaseParam = AMSPremiumPurchaseViewValue()
        val iapSetting = settingsResponse?.billing?.subscription_add_ons?.iap?.iap_settings
        val response = settingsResponse
        // Image URLs are resolved only when both the response and the purchase settings exist.
        // Null or blank results are skipped, so the view keeps its own background and icon.
        if (response != null && iapSetting != null) {
            response.resolveIapImageUrl(iapSetting.backgroundImageObject, iapSetting.background_image, false)
                ?.takeIf { it.isNotBlank() }
                ?.let { premiumPurchaseParam.background = it }
            response.resolveIapImageUrl(iapSetting.iconObject, iapSetting.icon, true)
                ?.takeIf { it.isNotBlank() }
                ?.let { premiumPurchaseParam.icon = it }
            // The icon is black only when is_black equals exactly 1. A missing icon object gives
            // false.
            premiumPurchaseParam.isIconBlack = iapSetting.iconObject?.is_black == 1
        }
        premiumPurchaseParam.alignment = "center"
        // Text fields fall back to an empty heading and description and to literal "Purchase" and
        // "Close" button labels when any link in the settings chain is null.
        val premiumPurchaseHeading = settingsResponse?.billing
            ?.subscription_add_ons?.iap?.iap_settings?.heading ?: ""
        val premiumPurchaseDescription = settingsResponse?.billing
            ?.subscription_add_ons?.iap?.iap_settings?.description ?: ""
        val premiumPurchaseText = settingsResponse?.billing
            ?.subscription_add_ons?.iap?.iap_settings?.confirmation_button_text ?: "Purchase"
        val premiumClosePurchaseText = settingsResponse?.billing
            ?.subscription_add_ons?.iap?.iap_settings?.cancel_button_text ?: "Close"
        // Each color uses the first entry of its colors list. A missing value falls back to black
        // with alpha 1.0, except the button text, which falls back to white.
        val primaryTextColorHex = settingsResponse?.billing
            ?.subscription_add_ons?.iap?.iap_settings?.primary_text_color_object?.app_data?.colors?.get(0)?.hex ?: "#000000"
        val primaryTextColorAlpha = settingsResponse?.billing
            ?.subscription_add_ons?.iap?.iap_settings?.primary_text_color_object?.app_data?.colors?.get(0)?.alpha ?: 1.0f
        val secondaryTextColorHex = settingsResponse?.billing
            ?.subscription_add_ons?.iap?.iap_settings?.secondary_text_color_object?.app_data?.colors?.get(0)?.hex ?: "#000000"
        val secondaryTextColorAlpha = settingsResponse?.billing
            ?.subscription_add_ons?.iap?.iap_settings?.secondary_text_color_object?.app_data?.colors?.get(0)?.alpha ?: 1.0f
        val buttonBackgroundColorHex = settingsResponse?.billing
            ?.subscription_add_ons?.iap?.iap_settings?.button_background_color_object?.app_data?.colors?.get(0)?.hex ?: "#000000"
        val buttonBackgroundColorAlpha = settingsResponse?.billing
            ?.subscription_add_ons?.iap?.iap_settings?.button_background_color_object?.app_data?.colors?.get(0)?.alpha ?: 1.0f
        val buttonTextColorHex = settingsResponse?.billing
            ?.subscription_add_ons?.iap?.iap_settings?.button_text_color_object?.app_data?.colors?.get(0)?.hex ?: "#ffffff"
        val buttonTextColorAlpha = settingsResponse?.billing
            ?.subscription_add_ons?.iap?.iap_settings?.button_text_color_object?.app_data?.colors?.get(0)?.alpha ?: 1.0f


        premiumPurchaseParam.premiumPurchaseHeading = premiumPurchaseHeading
        premiumPurchaseParam.premiumPurchaseDescription = premiumPurchaseDescription
        premiumPurchaseParam.purchaseButtonText = premiumPurchaseText
        premiumPurchaseParam.closeButtonText = premiumClosePurchaseText
        premiumPurchaseParam.primaryTextColor = primaryTextColorHex
        premiumPurchaseParam.primaryTextColorAlpha = primaryTextColorAlpha
        premiumPurchaseParam.secondaryTextColor = secondaryTextColorHex
        premiumPurchaseParam.secondaryTextColorAlpha = secondaryTextColorAlpha
        premiumPurchaseParam.buttonBackgroundColor = buttonBackgroundColorHex
        premiumPurchaseParam.buttonBackgroundColorAlpha = buttonBackgroundColorAlpha
        premiumPurchaseParam.buttonTextColor = buttonTextColorHex
        premiumPurchaseParam.buttonTextColorAlpha = buttonTextColorAlpha
        // The view is opened only after every field of the parameter object has been filled.
        binding.premiumPurchaseView.openPremiumScreen(premiumPurchaseParam)
    }

    /**
     * Navigate back to the previous screen.
     */
    fun navigateBack() {
        try {
            // Inside HomeActivity the fragment is removed through the activity's own back
            // handling. Otherwise the parent manager's back stack is popped.
            if (isAdded && requireActivity() is HomeActivity) {
                val homeActivity = requireActivity() as HomeActivity
                homeActivity.removeBackFragment(this)
            } else {
                parentFragmentManager.popBackStack()
            }
        } catch (e: Exception) {
            // Any exception, including one from a fragment no longer attached to a manager, is
            // printed and swallowed, so a failed close never crashes.
            e.printStackTrace()
        }
    }

    /**
     * Picks one of three exits, checked in order: a set closeAction, the exit confirmation when
     * exitAppOnCancel is true, or plain navigateBack.
     */
    fun closePremiumScreen() {
        if (isPremiumPurchase) {
            // In premium mode the helper is marked and notified before any exit path runs, so this
            // happens whichever branch follows.
            PremiumAccessHelper.isPurchaseInProgress = true
            PremiumAccessHelper.notifyPurchaseInProgress()
        }

        // With a close callback the screen is removed first and the callback runs afterwards.
        closeAction?.let { callback ->
            navigateBack()
            // Post the callback to the decor view's message queue.
            activity?.window?.decorView
                ?.post { callback.invoke() }
                ?: callback.invoke()  // fallback: execute immediately if no view attached
            // A set closeAction skips both the exit confirmation and the plain navigateBack below.
            return
        }

        // Asks whether to leave the app rather than closing the screen directly.
        if (exitAppOnCancel) {
            val title = getString(R.string.token_expire_session_expire_title)
            val desc  = getString(R.string.token_expire_session_expire_description)
            val yes   = getString(R.string.yes)
            val no    = getString(R.string.general_no)
            // Yes leaves the app; no keeps the paywall open.
            val callback: (Boolean) -> Unit = { exit -> if (exit && isAdded) requireActivity().finishAffinity() }

            // The sheet can be dismissed only through its buttons or cross, because touching
            // outside is turned off.
            try {
                val fragment = BottomSheetCommonFragment()
                val bundle = Bundle()
                bundle.putString("bottom_sheet", "custom_popup")
                fragment.arguments = bundle
                val model = BottomSheetModel()
                model.setDialogTitle(title)
                model.setDialogDescription(desc)
                model.setShowCrossButton(true)
                model.setPositiveButtonText(yes)
                model.setNegativeButtonText(no)
                model.setCancellableOnTouchOutside(false)
                fragment.setConfig(model)
                fragment.show(requireActivity().supportFragmentManager, fragment.tag)
                // The listener is attached after show, which forwards the sheet's result to the
                // callback above.
                fragment.setListener(BottomSheetActionListener(15, fragment, callback))
            } catch (e: Exception) {
                e.printStackTrace()
                // If the sheet cannot be shown, the description is shown as a toast and the
                // paywall stays open.
                Toast.makeText(requireContext(), desc, Toast.LENGTH_SHORT).show()
            }
            return
        }

        // With no callback and no exit prompt, the screen is simply removed.
        return navigateBack()
    }

}
