/*
 * Decides whether the user may open a premium module, starts Play purchases and reports completed
 * purchases to the backend. checkAccess builds a PurchaseResultHandler and a ResultPostHandler
 * that share two Ref boxes, then checkPremiumAccessInternal resolves a product ID, applies the
 * login gate and asks either the backend or Google Play, passing one AccessResult to the
 * ResultPostHandler. purchaseProduct looks up product details before launchPurchaseFlow opens the
 * Play sheet; the isPurchaseInProgress flag blocks a second launch and proceedWithAccess clears
 * it. saveIapTransaction posts a purchase to iap/save-transaction, dropping repeats of a purchase
 * token within 15 seconds through recentPurchaseTimes under lock, or only refreshes local orders
 * when the settings disable login.
 */
package app.premium

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.valnofen.android.MainApplication
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.models.iap.IAPTransactionModel
import app.valnofen.android.network.response.settingsResponse.SettingsResponse
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import io.sentry.android.core.SentryLogcatAdapter
import java.lang.ref.WeakReference
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.font.AppLogger
import org.json.JSONObject
import app.repository.BaseRepository

/**
 * Helper class to check premium access for features.
 * Handles login checks, Google Play entitlements, and backend entitlements.
 */
object PremiumAccessHelper {

    private const val TAG = "PremiumAccessHelper"

    /** Set while a purchase flow is running; a new flow is refused meanwhile. */
    @Volatile
    @JvmField
    var isPurchaseInProgress = false

    /**
     * Held weakly, so a screen stored here is not kept from garbage collection.
     */
    @JvmField
    var currentActivityRef: WeakReference<Any>? = null

    /**
     * Monitor for recentPurchaseTimes; HashMap is not thread-safe, so any code that touches the
     * map should synchronize on this object as saveIapTransaction does.
     */
    @JvmField
    val lock = Any()

    /** Purchase token -> time of the last iap/save-transaction call for it. */
    @JvmField
    val recentPurchaseTimes = HashMap<String, Long>()

    /**
     * Common helper function to check if login is enabled/required.
     * Used by IAP, Theme selection, and other features.
     *
     * @return true if login is required, false otherwise
     */
    @JvmStatic
    fun isLoginEnabled(settingsResponse: SettingsResponse?): Boolean {
        // Each safe call yields null when a level is missing, and null is not 1, so login counts
        // as enabled. For example, 1 gives false, while 0 or a missing login_settings gives true.
        val disableLoginSignupModule = settingsResponse?.general1
            ?.login_settings
            ?.disable_login_signup_module

        // login_settings.disable_login_signup_module === 0 (or missing) means enabled
        return !(disableLoginSignupModule == 1)
    }

    /**
     * Returns the stored test product ID.
     *
     * @return Test product ID if it is set, null otherwise
     */
    @JvmStatic
    fun getTestProductId(context: Context): String? {
        // "0" is the default and means unset. An empty stored value also means unset, and either
        // returns null so the caller falls back to BaseRepository.mapProductId.
        val testProductId = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .getString("IAP_TEST_PRODUCT_ID", "0") ?: "0"

        return if (testProductId.isEmpty() || testProductId == "0") {
            null
        } else {
            testProductId
        }
    }

    /**
     * Checks if Android IAP is enabled and has at least one iap_linking.
     */
    @JvmStatic
    fun isAndroidIapAvailable(settingsResponse: SettingsResponse?): Boolean {
        // Three gates must all pass: the top-level iap status is 1, the android status is 1 and
        // iap_linkings has at least one entry. A missing billing, subscription_add_ons or iap
        // object returns false at once, and the caller then grants access.
        val iap = settingsResponse?.billing?.subscription_add_ons?.iap ?: return false
        if (iap.status != 1) {
            return false
        }
        if (iap.data?.android?.status != 1) {
            return false
        }
        return !iap.iap_linkings.isNullOrEmpty()
    }

    /**
     * Checks if test mode is enabled.
     *
     * @return true if test mode is enabled, false otherwise
     */
    @JvmStatic
    fun isTestModeEnabled(context: Context): Boolean {
        // The flag only matters together with getTestProductId; with the flag on and no stored ID,
        // checkPremiumAccessInternal still uses the mapped product.
        return context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .getBoolean("IAP_TEST_MODE_ENABLED", false)
    }

    /**
     * Checks if user has access to a module.
     *
     * If a login system exists, the backend is checked first; otherwise Google Play is checked directly.
     *
     * @param fragment The fragment requesting access
     * @param moduleType The module type (e.g., "forms", "chat", "events")
     * @param settingsData Settings data containing billing and IAP information
     * @param settingsJSON Optional settings JSON
     * @param skipFeatureTypeCheck If true, skips the feature type check (default: false)
     * @param enablePremium Callback to enable IAP purchase
     * @param onAccessGranted Callback when access is granted
     */
    @JvmStatic
    fun checkAccess(
        fragment: Fragment,
        moduleType: String,
        settingsData: SettingsResponse?,
        settingsJSON: Any? = null,
        skipFeatureTypeCheck: Boolean = false,
        enablePremium: (() -> Unit)? = null,
        onAccessGranted: () -> Unit
    ) {
        // requireContext and requireActivity throw IllegalStateException when the fragment is not
        // attached, so checkAccess must run while the fragment is attached.
        val context = fragment.requireContext()
        val activity = fragment.requireActivity()

        // Shared state between the purchase listener and the result handler
        val pendingPurchaseState = kotlin.jvm.internal.Ref.ObjectRef<Any?>()
        // Both boxes start with a null element. The two handlers built below capture the same
        // instances, so a value one writes is seen by the other.
        val purchaseListenerState = kotlin.jvm.internal.Ref.ObjectRef<Any?>()

        // Built before the IAP check even though the early-grant path never uses it. A null
        // enablePremium becomes a no-op lambda.
        val premiumPromptAction = PopupErrorHandler(null, fragment, skipFeatureTypeCheck, enablePremium ?: {})

        // Check if Android IAP is available
        if (!isAndroidIapAvailable(settingsData)) {
            // If Android IAP is disabled, allow access
            android.util.Log.d(TAG, "IAP disabled, Android IAP off, or no iap_linkings — allowing access for module: $moduleType")
            // On this path no handlers are created and no purchase listener is registered on the
            // application.
            onAccessGranted()
            return
        }

        // settingsData cannot be null here, because isAndroidIapAvailable returns true only when
        // it can read billing data from a non-null settings object.
        val purchaseUpdateHandler = PurchaseResultHandler(
            settingsJSON,
            purchaseListenerState,
            context,
            moduleType,
            settingsData!!,
            pendingPurchaseState,
            fragment,
            activity,
            onAccessGranted
        )
        val mainApplication = activity.application as? MainApplication
        // Only one handler is held on the application, so each checkAccess call replaces the one
        // set by the previous call.
        mainApplication?.cmsPrefsHelper = purchaseUpdateHandler

        // Drop the purchase listener together with the fragment's view
        fragment.viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                // Clears the field when the view is destroyed, so the application does not keep a
                // handler that captures the fragment and activity.
                mainApplication?.cmsPrefsHelper = null
            }
        })

        // Invoked as a function with the single AccessResult that checkPremiumAccessInternal
        // produces.
        val accessResultHandler = ResultPostHandler(
            onAccessGranted,
            context,
            moduleType,
            settingsData!!,
            settingsJSON,
            skipFeatureTypeCheck,
            pendingPurchaseState,
            enablePremium,
            fragment,
            premiumPromptAction,
            purchaseListenerState,
            activity
        )

        Log.d(TAG, "checkAccess called for module type: $moduleType")

        checkPremiumAccessInternal(
            context = context,
            moduleType = moduleType,
            settingsData = settingsData,
            settingsJSON = settingsJSON,
            accessResultHandler = accessResultHandler
        )
    }

    /**
     * Internal function to check premium access.
     */
    private fun checkPremiumAccessInternal(
        context: Context,
        moduleType: String,
        settingsData: SettingsResponse?,
        settingsJSON: Any?,
        accessResultHandler: ResultPostHandler
    ) {
        // Product ID resolution: test mode with a stored ID uses that ID; test mode without one,
        // or test mode off, uses BaseRepository.mapProductId for the module.
        val finalProductId: String? = if (isTestModeEnabled(context)) {
            val productId = getTestProductId(context)
            if (productId != null) {
                android.util.Log.d(
                    TAG,
                    "🧪 TEST MODE: Using test product ID $productId for module type: $moduleType"
                )
                productId
            } else {
                SentryLogcatAdapter.w(
                    TAG,
                    "🧪 TEST MODE enabled but no test product ID set. Falling back to ProductIdMapper."
                )
                BaseRepository.mapProductId(moduleType, settingsData, settingsJSON)
            }
        } else {
            BaseRepository.mapProductId(moduleType, settingsData, settingsJSON)
        }

        // A null ID means the module has no product, so access is granted before the login and
        // billing checks.
        if (finalProductId == null) {
            // No product ID found for this module type, treat as non-premium
            android.util.Log.d(
                TAG,
                "No product ID found for module type: $moduleType. Treating as non-premium."
            )
            accessResultHandler(AccessAllowed(moduleType, "Feature is not premium"))
            return
        }

        // Defaults to false, so a missing flag counts as logged out.
        val isLoggedIn = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .getBoolean("isLoggedIn", false)

        // Check if login system exists
        val isLoginEnabled = isLoginEnabled(settingsData)

        // Checked before the billing client is looked up, so a logged-out user gets LoginRequired
        // even when billing is unavailable.
        if (isLoginEnabled && !isLoggedIn) {
            // User is not logged in, need to login first
            android.util.Log.d(
                TAG,
                "Login required before purchasing premium feature: $moduleType"
            )
            accessResultHandler(LoginRequired(moduleType))
            return
        }

        // Get BillingClient from MainApplication
        val mainApp = context.applicationContext as? MainApplication
        val billingClient = mainApp?.billingClient

        // A missing BillingClient denies access instead of granting it, since ownership cannot be
        // confirmed.
        if (billingClient == null) {
            SentryLogcatAdapter.e(TAG, "BillingClient not initialized. Purchase cannot be verified.")
            // BillingClient not initialized: the purchase cannot be verified, so access stays closed
            accessResultHandler(AccessNotAllowed(moduleType, "BillingClient not initialized"))
            return
        }

        // Check purchases: Priority order depends on login system
        if (isLoginEnabled) {
            if (isLoggedIn) {
                // LOGIN SYSTEM EXISTS: Backend first
                android.util.Log.d(
                    TAG,
                    "Login system exists and user is logged in. Checking backend first for: $moduleType"
                )

                // The backend result reaches this callback from the IO coroutine in
                // checkBackendEntitlement, not on the main thread.
                val backendEntitlementCheckCallback = PremiumCheckCallback(
                    moduleType,
                    accessResultHandler,
                    billingClient,
                    finalProductId
                )

                checkBackendEntitlement(
                    context = context,
                    productId = finalProductId,
                    moduleType = moduleType,
                    settingsData = settingsData,
                    callback = backendEntitlementCheckCallback
                )
            } else {
                android.util.Log.d(
                    TAG,
                    "Login system exists but user is not logged in. Login needed: $moduleType"
                )
                accessResultHandler(LoginRequired(moduleType))
            }
        } else {
            // NO LOGIN SYSTEM: Check Google Play directly
            android.util.Log.d(
                TAG,
                "No login system. Checking Google Play directly for: $moduleType"
            )

            val googlePlayCheckCallback = GooglePlayCheckCallback(accessResultHandler, moduleType)

            // Only INAPP purchases are queried. A product counts as owned when the query returns
            // OK and some purchase is in the PURCHASED state and lists finalProductId; a PENDING
            // purchase of the same product yields false.
            if (billingClient.isReady) {
                val queryParams =
                    QueryPurchasesParams
                        .newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()

                billingClient.queryPurchasesAsync(queryParams) { billingResult, purchases ->
                    googlePlayCheckCallback(
                        billingResult.responseCode == BillingClient.BillingResponseCode.OK &&
                            purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED && it.products.contains(finalProductId) }
                    )
                }
            } else {
                // Connect first, then query purchases
                billingClient.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        // A failed setup reports not owned, the same as a failed query.
                        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                            googlePlayCheckCallback(false)
                            return
                        }
                        val queryParams =
                            QueryPurchasesParams
                                .newBuilder()
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()

                        billingClient.queryPurchasesAsync(queryParams) { result, purchases ->
                            googlePlayCheckCallback(
                                result.responseCode == BillingClient.BillingResponseCode.OK &&
                                    purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED && it.products.contains(finalProductId) }
                            )
                        }
                    }

                    override fun onBillingServiceDisconnected() {
                    }
                })
            }
        }
    }

    /**
     * Checks backend entitlement for user via GET /iap/check-product-purchase/{iapProductId}.
     * The product_id is mapped to its iap_product_id through the iap_linkings of the settings.
     */
    private fun checkBackendEntitlement(
        context: Context,
        productId: String,
        moduleType: String,
        settingsData: SettingsResponse?,
        callback: PremiumCheckCallback
    ) {
        android.util.Log.d(
            TAG,
            "Checking backend entitlement for logged-in user - Product: $productId, Feature: $moduleType"
        )

        // Both sides of the match are trimmed, so a linking with product_id " pro " matches "pro".
        // A null product_id becomes empty and never matches a non-empty ID.
        val normalizedProductId = productId.trim()
        val apiValue =
            if (normalizedProductId.isNotEmpty() && settingsData != null) {
                val iapLinkings =
                    settingsData.billing
                        ?.subscription_add_ons
                        ?.iap
                        ?.iap_linkings

                val matchingLinking =
                    iapLinkings?.firstOrNull { linking ->
                        (linking.product_id ?: "").trim() == normalizedProductId
                    }

                matchingLinking?.iap_product_id?.trim()
            } else {
                null
            }

        // Without an iap_product_id no request is made, and the callback gets BackendNotFound
        // synchronously on the caller's thread.
        if (apiValue == null || apiValue.isBlank()) {
            android.util.Log.d(
                TAG,
                "No iap_product_id mapping found for product_id=$productId"
            )
            callback(BackendResult.BackendNotFound)
            return
        }

        // NO_WRAP keeps a trailing newline out of the URL path; for example, "abc" encodes to
        // "YWJj".
        val base64ApiValue = Base64.encodeToString(apiValue.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        val endpoint = "iap/check-product-purchase/$base64ApiValue"

        AppLogger.setEnvironment(API.AMS_ENVIRONMENT)
        val url = "${API.BASE_URL}$endpoint"

        // Get authorization header using same logic as Login module
        val authorizationHeader = getAuthorizationHeader(context)
        // Header and token are read on the caller's thread before the coroutine starts.
        val masterToken = APIData.getInstance().getMasterToken(context)

        // Make backend API call on a background thread
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response =
                    ApiHttpClient.doAdditionalGet(
                        url,
                        authorizationHeader,
                        masterToken
                    )

                // Result mapping: purchased true gives Entitled and false gives
                // NoActiveEntitlement. An empty body, a missing field, unparsable JSON or a thrown
                // request error all give BackendNotFound.
                if (response.isNotEmpty()) {
                    try {
                        val json = JSONObject(response)
                        if (json.has("purchased")) {
                            // org.json optBoolean also accepts the strings "true" and "false" in
                            // any case.
                            val purchased =
                                json.optBoolean("purchased", false)
                            if (purchased) {
                                android.util.Log.d(
                                    TAG,
                                    "Backend entitlement confirmed: purchased=true"
                                )
                                callback(BackendResult.Entitled)
                            } else {
                                android.util.Log.d(
                                    TAG,
                                    "Backend entitlement denied: purchased=false"
                                )
                                callback(BackendResult.NoActiveEntitlement)
                            }
                        } else {
                            android.util.Log.d(
                                TAG,
                                "Backend response missing 'purchased' field"
                            )
                            callback(BackendResult.BackendNotFound)
                        }
                    } catch (e: Exception) {
                        SentryLogcatAdapter.e(TAG, "Error parsing backend entitlement response", e)
                        callback(BackendResult.BackendNotFound)
                    }
                } else {
                    android.util.Log.d(
                        TAG,
                        "Backend entitlement endpoint not found or empty response"
                    )
                    callback(BackendResult.BackendNotFound)
                }
            } catch (e: Exception) {
                SentryLogcatAdapter.e(
                    TAG,
                    "Error calling backend entitlement endpoint: $endpoint",
                    e
                )
                callback(BackendResult.BackendNotFound)
            }
        }
    }

    /**
     * Asks Google Play whether productId is owned (INAPP purchases) and answers AccessAllowed or
     * AccessNotAllowed for featureId; a failed connection or query counts as not owned.
     */
    @JvmStatic
    fun checkGooglePlay(billingClient: BillingClient, productId: String, featureId: String, callback: (AccessResult) -> Unit) {
        // The query lambda is shared by the ready path and the post-connect path, so both apply
        // the same ownership test as checkPremiumAccessInternal.
        val onOwned = GooglePlayCheckCallback(callback, featureId)
        val query = {
            val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
            billingClient.queryPurchasesAsync(params) { result, purchases ->
                onOwned(result.responseCode == BillingClient.BillingResponseCode.OK &&
                    purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED && it.products.contains(productId) })
            }
        }
        if (billingClient.isReady) query()
        else billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Failed setup answers AccessNotAllowed through onOwned(false) without querying.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) query() else onOwned(false)
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    /**
     * Launches the Google Play billing flow for the given product.
     */
    @JvmStatic
    fun launchPurchaseFlow(
        activity: Activity,
        billingClient: BillingClient,
        productDetails: ProductDetails,
        onPurchaseFlowStarted: () -> Unit,
        onError: (String) -> Unit
    ) {
        // While the flag is set, the call only logs and returns, and neither onPurchaseFlowStarted
        // nor onError is called.
        if (isPurchaseInProgress) {
            notifyPurchaseInProgress()
            return
        }
        try {
            // Only the first subscription offer is used. For INAPP products
            // subscriptionOfferDetails is null, so the token is null and the plain params below
            // are built.
            val offerToken = productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken

            // A product with neither a one-time offer nor a subscription offer token cannot be
            // bought, so onError is called.
            if (productDetails.oneTimePurchaseOfferDetails == null && offerToken == null) {
                SentryLogcatAdapter.e(TAG, "No purchase offer available for product: ${productDetails.productId}")
                onError("Purchase option not available")
                return
            }

            val productDetailsParams =
                if (offerToken != null) {
                    BillingFlowParams.ProductDetailsParams
                        .newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(offerToken)
                        .build()
                } else {
                    BillingFlowParams.ProductDetailsParams
                        .newBuilder()
                        .setProductDetails(productDetails)
                        .build()
                }

            // A new random UUID on every launch, so this ID differs between purchases by the same
            // user.
            val obfuscatedAccountId = UUID.randomUUID().toString()
            val billingFlowParams =
                BillingFlowParams
                    .newBuilder()
                    .setProductDetailsParamsList(listOf(productDetailsParams))
                    .setObfuscatedAccountId(obfuscatedAccountId)
                    .build()

            // OK here only means the Play purchase screen opened; the purchase outcome arrives
            // later through the client's purchases-updated listener.
            val billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "Purchase flow initiated successfully")
                onPurchaseFlowStarted()
            } else {
                SentryLogcatAdapter.e(TAG, "Failed to launch billing flow: ${billingResult.debugMessage}")
                onError(billingResult.debugMessage)
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "Exception launching billing flow", e)
            // Builder or launch exceptions also end in onError, with a fallback text when the
            // exception has no message.
            onError(e.message ?: "Unknown error")
        }
    }

    /**
     * Queries the details of an in-app product and launches its purchase flow.
     */
    @JvmStatic
    fun purchaseProduct(
        activity: Activity,
        billingClient: BillingClient,
        productId: String,
        onPurchaseFlowStarted: () -> Unit,
        onError: (String) -> Unit
    ) {
        val product =
            QueryProductDetailsParams.Product
                .newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        val params =
            QueryProductDetailsParams
                .newBuilder()
                .setProductList(listOf(product))
                .build()
        // Details are matched by product ID. An OK response with no matching entry still reaches
        // onError, carrying the result's debugMessage, which may be empty.
        billingClient.queryProductDetailsAsync(params) { billingResult, productDetailsResult ->
            val productDetails = productDetailsResult.productDetailsList.firstOrNull { it.productId == productId }
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && productDetails != null) {
                launchPurchaseFlow(activity, billingClient, productDetails, onPurchaseFlowStarted, onError)
            } else {
                onError(billingResult.debugMessage)
            }
        }
    }

    /**
     * Gets purchase type based on product type and auto-renew status.
     */
    @JvmStatic
    fun getPurchaseType(
        purchase: Purchase,
        productType: String?
    ): String =
        when {
            // Examples: an auto-renewing SUBS purchase gives "recurring" and a non-renewing one
            // gives "prepaid"; INAPP always gives "one_time".
            productType == BillingClient.ProductType.SUBS -> {
                if (purchase.isAutoRenewing) {
                    "recurring"
                } else {
                    "prepaid"
                }
            }
            productType == BillingClient.ProductType.INAPP -> {
                "one_time"
            }
            else -> {
                // A null or unknown product type decides by auto-renew alone; the fallback in
                // saveIapTransaction passes null, so it reaches this branch.
                if (purchase.isAutoRenewing) {
                    "recurring"
                } else {
                    "one_time"
                }
            }
        }

    /** Helper function to get authorization header using same logic as Login module. */
    @JvmStatic
    fun getAuthorizationHeader(context: Context): String {
        // No stored login data gives an empty header.
        val loginData =
            APIData.getInstance().getLoginData(context) ?: return ""

        val trimmedAccessToken = loginData.access_token?.trim()
        var accessToken = (trimmedAccessToken ?: "").trim()

        // Strip any leading "Bearer " prefixes (case-insensitive) embedded in the stored token
        while (accessToken.length >= 7) {
            if (!accessToken.substring(0, 7).equals("bearer ", ignoreCase = true)) {
                break
            }
            accessToken = accessToken.substring(7).trim()
        }

        // A token that is empty after stripping gives an empty header rather than a bare scheme.
        if (accessToken.isEmpty()) {
            return ""
        }

        val tokenType = loginData.token_type?.trim() ?: ""

        // The stored token_type is used as given, so "bearer" yields "bearer abc". Without a
        // token_type the result is "Bearer abc".
        return if (tokenType.isNotEmpty()) "$tokenType $accessToken" else "Bearer $accessToken"
    }

    /**
     * Saves iap-transactions.
     * - If a login system exists: sends POST /iap/save-transaction.
     * - Otherwise: refreshes local orders only, no API call.
     */
    @JvmStatic
    fun saveIapTransaction(
        context: Context,
        purchase: Purchase
    ) {
        // Only the first product of the purchase is reported; a purchase without products is
        // dropped with an error log.
        val productId = purchase.products.firstOrNull() ?: ""

        if (productId.isEmpty()) {
            SentryLogcatAdapter.e(
                TAG,
                "Product ID is empty, cannot query product details"
            )
            return
        }

        val settingsData =
            APIData.getInstance().getSettingsData(context)
        val loginSystemExists = isLoginEnabled(settingsData)

        // No login system: don't call save-transaction; refresh local order list only
        if (!loginSystemExists) {
            // The refresh runs on IO and gets the coroutine scope as its argument. Without a
            // MainApplication nothing happens.
            val mainApp = context.applicationContext as? MainApplication ?: return
            CoroutineScope(Dispatchers.IO).launch {
                LocalOrdersRefreshCoroutine(context, mainApp)(this)
            }
            return
        }

        // Deduplication: same purchase_token within 15s
        val purchaseToken = purchase.purchaseToken

        val now = System.currentTimeMillis()
        // Prune, check and record all run under one lock, so when two calls race with the same
        // token only the first goes on. The time is recorded before the request is sent, so it
        // counts even if the request later fails.
        synchronized(lock) {
            val iterator = recentPurchaseTimes.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                // Entries older than 15000 ms are dropped on every call, which keeps the map
                // limited to recent tokens.
                if (now - entry.value > 15000L) {
                    iterator.remove()
                }
            }
            val last = recentPurchaseTimes[purchaseToken]
            // Trace: a token recorded at t=0 is skipped at t=10000; at t=16000 it is pruned and
            // sent again. At exactly t=15000 the entry survives pruning, but 15000 < 15000 is
            // false, so the call proceeds.
            if (last != null && now - last < 15000L) {
                android.util.Log.d(
                    TAG,
                    "Skipping duplicate iap/save-transaction (same purchase_token within 15000ms)"
                )
                return
            }
            recentPurchaseTimes[purchaseToken] = now
        }

        // Build API endpoint
        AppLogger.setEnvironment(API.AMS_ENVIRONMENT)
        val apiEndpoint = "${API.BASE_URL}iap/save-transaction"

        // Get device_id: use stored uuid if non-empty, else generate and store
        var deviceId = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .getString("iap_device_uuid", "0") ?: "0"

        // The device UUID is created once and persisted, so later transactions from this install
        // reuse it.
        if (deviceId.isEmpty() || deviceId == "0") {
            deviceId = UUID.randomUUID().toString()
            // Store the generated device_id for future use
            context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .edit().putString("iap_device_uuid", deviceId).apply()
        }

        val authorizationHeader = getAuthorizationHeader(context)
        val masterToken = APIData.getInstance().getMasterToken(context)

        // Get product details from Google Play if available
        val mainApp = context.applicationContext as? MainApplication
        val billingClient = mainApp?.billingClient
        // With a ready client the product details are fetched first and SaveIapTransactionCallback
        // sends the request; the return keeps the fallback below from sending a second one. A
        // client that is not ready is not connected here.
        if (billingClient != null && billingClient.isReady) {
            val onProductDetailsReady: (ProductDetails?) -> Unit =
                SaveIapTransactionCallback(
                    purchase,
                    deviceId,
                    productId,
                    apiEndpoint,
                    authorizationHeader,
                    masterToken
                )

            val inappParams =
                QueryProductDetailsParams
                    .newBuilder()
                    .setProductList(
                        listOf(
                            QueryProductDetailsParams.Product
                                .newBuilder()
                                .setProductId(productId)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()
                        )
                    ).build()
            // The billing result code is ignored; a failed query gives no matching entry, so the
            // callback receives null.
            billingClient.queryProductDetailsAsync(inappParams) { _, productDetailsResult ->
                onProductDetailsReady(productDetailsResult.productDetailsList.firstOrNull { it.productId == productId })
            }
            return
        }

        // Fallback: If billingClient not available, send without product details
        SentryLogcatAdapter.e(TAG, "BillingClient not available, sending without product details")
        // With no product type this resolves to "recurring" or "one_time" from isAutoRenewing.
        val purchaseType = getPurchaseType(purchase, null)
        // Extract obfuscated account ID if available
        var obfuscatedAccountId: String? = null
        try {
            // A null accountIdentifiers or any thrown exception leaves the account ID null.
            obfuscatedAccountId = purchase.accountIdentifiers?.obfuscatedAccountId
        } catch (e: Exception) {
        }

        // Title and price stay null because no product details were fetched on this path.
        val transactionData =
            IAPTransactionModel(
                payment_platform = "android",
                platform = "android",
                device_uuid = deviceId,
                product_id = productId,
                purchase_token = purchaseToken,
                order_id = purchase.orderId,
                package_name = purchase.packageName,
                purchase_date = purchase.purchaseTime,
                is_acknowledged = purchase.isAcknowledged,
                signature = purchase.signature,
                original_json = purchase.originalJson,
                obfuscated_account_id = obfuscatedAccountId,
                product_type = purchaseType,
                product_title = null,
                product_price = null
            )

        // Run API call on background thread using coroutines
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Gson serializes the model, and JSONObject re-parses it only to produce the body
                // string.
                val requestBody = JSONObject(com.google.gson.Gson().toJson(transactionData))
                val response =
                    ApiHttpClient.makeHttpCall(
                        apiEndpoint,
                        "POST",
                        requestBody.toString(),
                        authorizationHeader,
                        if (masterToken.isEmpty()) null else masterToken,
                        "application/json"
                    )

                // Nothing is retried on failure, and the dedup entry stays, so a repeat call
                // within 15 s is still skipped.
                if (response.isNotEmpty()) {
                    try {
                        val json = JSONObject(response)
                        val status = json.optInt("status", 0)
                        // A missing status reads as 0 and counts as success together with 200; any
                        // other value is logged as a failure.
                        if (status == 200 ||
                            status == 0
                        ) {
                            android.util.Log.d(
                                TAG,
                                "Transaction saved successfully"
                            )
                        } else {
                            SentryLogcatAdapter.e(
                                TAG,
                                "Failed to save transaction: $response"
                            )
                        }
                    } catch (e: Exception) {
                        SentryLogcatAdapter.e(
                            TAG,
                            "Error parsing transaction response",
                            e
                        )
                    }
                } else {
                    SentryLogcatAdapter.e(
                        TAG,
                        "Failed to save transaction (HTTP error)"
                    )
                }
            } catch (e: Exception) {
                SentryLogcatAdapter.e(
                    TAG,
                    "Error calling save transaction API",
                    e
                )
            }
        }
    }

    /**
     * Runs after a purchase of the expected product: closes the purchase screen held in
     * purchaseScreenRef and grants access, unless the requesting screen is gone.
     */
    @JvmStatic
    fun proceedWithAccess(purchaseScreenRef: kotlin.jvm.internal.Ref.ObjectRef<*>, fragment: Fragment?, activity: Activity?, onAccessGranted: () -> Unit) {
        // Cleared before the screen checks, so a new purchase flow is allowed even when access is
        // not granted below.
        isPurchaseInProgress = false
        val screen = purchaseScreenRef.element as? Fragment
        if (screen != null && screen.isAdded) {
            // commitAllowingStateLoss lets the removal go through after the state has been saved,
            // where a plain commit would throw.
            screen.parentFragmentManager.beginTransaction().remove(screen).commitAllowingStateLoss()
        }
        // A non-null fragment decides by isAdded alone. With a null fragment, the activity must be
        // non-null and not finishing. With both null, access is not granted.
        if (fragment?.isAdded ?: (activity != null && !activity.isFinishing)) onAccessGranted()
        else Log.d(TAG, "Purchase done but the requesting screen is gone; access not opened")
    }

    /**
     * Restore purchases: syncs Play's purchases to the backend (MainApplication.syncPurchases) and
     * reports how many purchased SUBS and INAPP items Play holds.
     */
    @JvmStatic
    fun restorePurchase(context: Context, cancelResult: (Int) -> Unit) {
        val app = context.applicationContext as? MainApplication
        val billingClient = app?.billingClient
        // A client that is not ready reports 0 at once; no connection is attempted.
        if (billingClient == null || !billingClient.isReady) {
            SentryLogcatAdapter.e(TAG, "BillingClient not ready, cannot restore purchases")
            cancelResult(0)
            return
        }
        // The sync starts before the queries and is not awaited.
        MainApplication.syncPurchases(app)
        val restored = ArrayList<Purchase>()
        val counter = kotlin.jvm.internal.Ref.IntRef()
        // Both queries share the restored list and counter and pass the mode 1 for SUBS and 0 for
        // INAPP to their callbacks; the two callbacks may complete in either order.
        for ((type, mode) in listOf(BillingClient.ProductType.SUBS to 1, BillingClient.ProductType.INAPP to 0)) {
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(type).build(),
                PurchasesResponseCallback(restored, counter, cancelResult, mode)
            )
        }
    }

    /**
     * Notifies that a purchase is already in progress.
     */
    @JvmStatic
    fun notifyPurchaseInProgress() {
        // Posted to the main looper, so this can be called from any thread; it only logs.
        Handler(Looper.getMainLooper()).post {
            Log.d(TAG, "Purchase already in progress")
        }
    }
}
