/*
 * Packs one of three deferred steps into a single no-argument function. The four untyped slots are
 * reused per kind and cast back in invoke: kind 0 reads a Fragment, item id, page type and title;
 * kind 1 reads a product id holder, product id, activity and error handler; any other kind reads a
 * Handler, Runnable, SplashFragment and SettingsResponse. A slot with the wrong type makes invoke
 * throw ClassCastException.
 */
package app.homescreen

import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.billing.BillingReconnectListener
import app.premium.PopupErrorHandler
import app.premium.PremiumAccessHelper
import app.valnofen.android.MainApplication
import app.valnofen.android.network.response.settingsResponse.SettingsResponse
import app.valnofen.android.ui.activities.HomeActivity
import app.ui.HomeScreenFragment2
import app.ui.SplashFragment
import com.obvomex.baselibrary.utils.CommonUtils

// kind selects the action: 0 opens a CMS item screen, 1 starts a purchase, otherwise font loading has finished
class DeferredAction : () -> Unit {
    private var kind: Int = 0
    private var fragment: Any? = null
    private var itemId: Any? = null
    private var pageType: Any? = null
    private var pageTitle: Any? = null
    /**
     * Reached only through the purchase constructor, which delegates with kind 1.
     */
    private constructor(kind: Int) {
        this.kind = kind
    }
    /**
     * Puts the holder in fragment, the activity in pageType and the error handler in pageTitle,
     * matching the casts in branch 1.
     */
    constructor(
        itemId: String,
        selectedProduct: kotlin.jvm.internal.Ref.ObjectRef<String?>,
        activity: FragmentActivity,
        context: PopupErrorHandler
    ) : this(1) {
        this.itemId = itemId
        this.fragment = selectedProduct
        this.pageType = activity
        this.pageTitle = context
    }
    /**
     * Nothing is checked here; the slots must hold the types the chosen kind casts back to.
     */
    constructor(
        fragment: Any?,
        itemId: Any?,
        pageType: Any?,
        pageTitle: Any?,
        kind: Int
    ) {
        this.kind = kind
        this.fragment = fragment
        this.itemId = itemId
        this.pageType = pageType
        this.pageTitle = pageTitle
    }
    override fun invoke() {
        when (kind) {
            0 -> {
                // A detached fragment or other host gives a null activity, and nothing opens.
                // itemId and pageType must be non-null Strings; only the title defaults to empty.
                val activity = (fragment as Fragment).activity as? HomeActivity
                if (activity != null) {
                    val title = pageTitle as String? ?: ""
                    val id = itemId as String
                    val type = pageType as String
                    val homeScreenFragment2 = HomeScreenFragment2().apply {
                        arguments = Bundle().apply {
                            putString("item_id", id)
                            putString("page_type", type)
                            putString("page_title", title)
                        }
                    }
                    activity.addSubFragment(homeScreenFragment2)
                }
            }
            1 -> {
                val productId = itemId as String
                val selectedProduct = fragment as kotlin.jvm.internal.Ref.ObjectRef<String?>
                val activity = pageType as FragmentActivity
                val context = pageTitle as PopupErrorHandler
                Log.d("PremiumAccessHelper", "Initiating purchase flow for: $productId")
                // Cleared here and again inside continueUse, which both purchase paths receive.
                PremiumAccessHelper.isPurchaseInProgress = false
                // Written before validation, so even an empty id is recorded in the caller's
                // holder.
                selectedProduct.element = productId
                // Failures reach the handler as the localized generic error text plus the specific
                // message.
                val errorCallback: (String) -> Unit = { message -> context(activity.getString(app.valnofen.android.R.string.some_error_occured), message) }
                val continueUse: () -> Unit = {
                    PremiumAccessHelper.isPurchaseInProgress = false
                }
                if (productId.isEmpty()) {
                    io.sentry.android.core.SentryLogcatAdapter.e("PremiumAccessHelper", "Invalid product ID: empty")
                    errorCallback("Invalid product ID")
                    return
                }
                val app = activity.applicationContext as? MainApplication
                val billingClient = app?.billingClient
                if (billingClient == null) {
                    io.sentry.android.core.SentryLogcatAdapter.e("PremiumAccessHelper", "BillingClient not initialized")
                    errorCallback("Billing not available")
                    return
                }
                // A disconnected client is not used directly: startConnection gets a listener
                // carrying the product id and both callbacks, and this call returns without
                // purchasing.
                if (!billingClient.isReady) {
                    io.sentry.android.core.SentryLogcatAdapter.e("PremiumAccessHelper", "BillingClient not ready, attempting to reconnect...")
                    billingClient.startConnection(
                        BillingReconnectListener(
                            activity,
                            billingClient,
                            productId,
                            continueUse,
                            errorCallback
                        ))
                    return
                }
                PremiumAccessHelper.purchaseProduct(activity, billingClient, productId, continueUse, errorCallback)
            }
            else -> {
                val handler = fragment as Handler
                val runnable = itemId as Runnable
                val splashFragment = pageType as SplashFragment
                val settings = pageTitle as SettingsResponse
                // Removing the posted runnable keeps it from also running once settings handling
                // starts.
                handler.removeCallbacks(runnable)
                CommonUtils.showLogs("[DynamicFontManager] ✅ Font loading completed - proceeding with app initialization")
                splashFragment.handleSettingsResponse(settings)
            }
        }
    }
}
