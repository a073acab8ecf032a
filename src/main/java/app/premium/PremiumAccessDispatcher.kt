/*
 * Runs on the main thread, posted by ResultPostHandler, and turns one AccessResult into a UI step.
 * Allowed runs onAllowed, and not allowed opens a PremiumPurchaseFragment for the mapped product.
 * Login required opens a LoginFragment, and other-account or pending results show a message
 * through showMessage. fragmentHolder lets the caller see the purchase fragment that was added.
 * purchaseResultHolder is shared with the DeferredAction given to that fragment. New screens go
 * through BaseFragment.addFragment when the host fragment is one; otherwise they go through
 * HomeActivity or a plain fragment transaction.
 */
package app.premium

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.repository.BaseRepository
import app.homescreen.DeferredAction
import app.valnofen.android.network.response.settingsResponse.SettingsResponse
import app.valnofen.android.ui.activities.HomeActivity
import app.ui.LoginFragment
import app.ui.PremiumPurchaseFragment
import app.ui.base.BaseFragment
import app.viewmodel.AccountViewModel
import com.obvomex.baselibrary.utils.CommonUtils
import io.sentry.android.core.SentryLogcatAdapter
import kotlin.jvm.internal.Ref

class PremiumAccessDispatcher(
    private val result: AccessResult,
    private val onAllowed: () -> Unit,
    private val context: Context,
    private val featureId: String,
    private val settings: SettingsResponse,
    private val extra: Any?,
    private val exitOnCancel: Boolean,
    private val fragmentHolder: Ref.ObjectRef<Any?>,
    private val onDismiss: (() -> Unit)?,
    private val fragment: Fragment,
    private val showMessage: PopupErrorHandler,
    private val purchaseResultHolder: Ref.ObjectRef<Any?>,
    private val activity: FragmentActivity
) : Runnable {
    override fun run() {
        // A result of any type not matched below is ignored.
        when (val r = result) {
            is AccessAllowed -> {
                Log.d(
                    "PremiumAccessHelper",
                    "Access allowed: ${r.source}"
                )
                onAllowed()
            }

            is AccessNotAllowed -> {
                // Clears the shared in-progress flag before a new purchase screen opens;
                // ProductLookupTask only notifies and returns while this flag is set.
                PremiumAccessHelper.isPurchaseInProgress = false
                // Test mode takes the product ID from PremiumAccessHelper's test setting instead
                // of mapping featureId through the settings.
                val pid =
                    if (PremiumAccessHelper.isTestModeEnabled(context)) {
                        PremiumAccessHelper.getTestProductId(context)
                    } else {
                        BaseRepository.mapProductId(
                            featureId, settings, extra
                        )
                    }

                // Without a product ID no screen is shown and only an error is logged.
                if (pid != null) {
                    val frag =
                        PremiumPurchaseFragment().apply {
                            arguments = Bundle().apply {
                                    putString("feature_id", featureId)
                                    putBoolean("is_premium_purchase", true)
                                    putBoolean("exit_app_on_cancel", exitOnCancel)
                                }
                            // The holder is declared as Ref<Any?> but DeferredAction takes
                            // Ref<String?>, so the unchecked cast passes the same object and the
                            // caller and DeferredAction share it.
                            @Suppress("UNCHECKED_CAST")
                            this.purchaseAction = DeferredAction(pid, purchaseResultHolder as Ref.ObjectRef<String?>, this@PremiumAccessDispatcher.activity, showMessage)
                            // closeAction is only assigned when onDismiss is given, so a null
                            // leaves the fragment's own value.
                            onDismiss?.let { this.closeAction = it }
                        }
                    // The caller's holder gets the fragment before it is added to the screen.
                    fragmentHolder.element = frag
                    if (fragment is BaseFragment<*, *, *>) fragment.addFragment(frag)
                    else {
                        val hostAct = fragment.activity as? HomeActivity
                        if (hostAct != null) hostAct.addSubFragment(frag)
                        else {
                            // A host fragment with an ID adds into its own container; one with
                            // View.NO_ID (-1) falls back to android.R.id.content, the activity's
                            // root content view.
                            val containerId = if (fragment.id != View.NO_ID) fragment.id else android.R.id.content

                            // addToBackStack lets Back remove the purchase screen again.
                            fragment.parentFragmentManager.beginTransaction()
                                .add(containerId, frag)
                                .addToBackStack(null)
                                .commit()
                        }
                    }
                } else {
                    SentryLogcatAdapter.e(
                        "PremiumAccessHelper",
                        "Product not found for module type: $featureId"
                    )
                }
            }

            is LoginRequired -> {
                Log.d(
                    "PremiumAccessHelper",
                    "Login needed: Login required"
                )
                CommonUtils.showLogs("[IAP Feature] Login needed before purchasing")


                // Mark this login as part of the purchase flow rather than app launch.
                // Skipped in "Exit on Cancel" mode, which is treated as app launch.
                if (!exitOnCancel) {
                    // A failure here, such as requireActivity throwing when the fragment is not
                    // attached, is only logged and the login screen is still shown.
                    try {
                        val activity = fragment.requireActivity()
                        // Scoping to the activity yields the activity's single AccountViewModel,
                        // shared with fragments that also scope to it.
                        val accountViewModel = ViewModelProvider(activity)[AccountViewModel::class.java]
                        accountViewModel.prepareLogin()
                    } catch (e: Exception) {
                        SentryLogcatAdapter.e("PremiumAccessHelper", "Unable to mark login as non-launch flow", e)
                    }
                }

                val loginFrag =
                    if (exitOnCancel) {
                        LoginFragment().apply {
                            arguments = Bundle().apply {
                                    putBoolean("iap_app_launch_exit_on_dismiss", true)
                                }
                        }
                    } else LoginFragment()

                // Hand the dismiss action to the ViewModel for when the login screen is dismissed.
                try {
                    val activity = fragment.requireActivity()
                    val accountViewModel = ViewModelProvider(activity)[AccountViewModel::class.java]
                    // The action is always overwritten, and set to null in exit-on-cancel mode or
                    // without onDismiss, so a value from an earlier login attempt does not carry
                    // over.
                    if (!exitOnCancel && (onDismiss != null)) {
                        accountViewModel.loginDismissAction = onDismiss
                    } else {
                        accountViewModel.loginDismissAction = null
                    }
                } catch (e: Exception) {
                    SentryLogcatAdapter.e("PremiumAccessHelper", "Unable to set premium login dismiss action", e)
                }

                // Unlike the purchase path, a host that is not a BaseFragment always adds into
                // android.R.id.content without trying HomeActivity.
                if (fragment is BaseFragment<*, *, *>) fragment.addFragment(loginFrag)
                else {
                    fragment.parentFragmentManager.beginTransaction()
                        .add(android.R.id.content, loginFrag)
                        .addToBackStack(null)
                        .commit()
                }
            }

            is PurchaseOnOtherAccount -> {
                Log.d(
                    "PremiumAccessHelper",
                    "Purchase not allowed: Google Play found but not in backend"
                )
                CommonUtils.showLogs("[IAP Feature] Purchase not allowed - different account")
                // showMessage is called with a title first and then the body text.
                showMessage(
                    "Purchase cannot be completed",
                    "This purchase is linked to another account. Please sign in with the correct account."
                )
            }

            is PendingResult -> {
                Log.d(
                    "PremiumAccessHelper",
                    "Purchase pending: Pending Verification"
                )
                CommonUtils.showLogs("[IAP Feature] Purchase verification pending")
                showMessage(
                    "Purchase pending verification",
                    "Your purchase is in pending verification. Please try again in some time."
                )
            }
        }
    }
}
