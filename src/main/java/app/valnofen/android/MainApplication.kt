/*
 * Sets up process-wide state when the app starts: plain and encrypted preference stores, stored
 * client credentials, optional Crashlytics reporting, language settings, a background font
 * download and a Play Billing client. onCreate runs these steps in order, and other code relies on
 * the lateinit fields it fills, so reading prefs, billingClient or appContext before it finishes
 * throws. The billing client gets purchaseListener for purchase updates and starts connecting as
 * the last step. syncPurchases on the companion queries owned in-app purchases once that
 * connection is ready.
 */
package app.valnofen.android

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import app.font.AppLogger
import app.font.DynamicFontManager
import app.font.SecurePrefs
import app.premium.PurchaseResultHandler
import app.provider.BillingStartupCallback
import app.provider.BillingUpdateListener
import app.valnofen.android.network.API
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.QueryPurchasesParams
import com.obvomex.baselibrary.utils.AMSLanguageUtils
import com.obvomex.baselibrary.utils.CommonUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.sentry.android.core.performance.AppStartMetrics
import java.security.KeyStoreException
import java.util.Locale
import javax.crypto.AEADBadTagException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class MainApplication : MultiDexApplication() {
    /**
     * Plain store named MY_NEW_PREFERENCES. onCreate also reads the client id and secret from it.
     */
    lateinit var prefs: SharedPreferences
    /**
     * Wraps the encrypted store. Its sharedPrefs and editor can be left null when the store can't
     * be opened, so callers must handle null.
     */
    lateinit var encryptedSharedPrefs: SecurePrefs
    var cmsPrefsHelper: PurchaseResultHandler? = null
    lateinit var billingClient: BillingClient
    /**
     * Empty until onCreate copies the stored values from prefs. Absent keys leave empty strings.
     */
    var clientId: String = ""
    var clientSecret: String = ""
    /**
     * Sent to Crashlytics as a custom key when collection is enabled.
     */
    val version: String = "1.0.0"
    /**
     * Created when the application object is constructed and registered as the billing client's
     * purchase listener in onCreate.
     */
    val purchaseListener: BillingUpdateListener = BillingUpdateListener(this)
    /** Work that must outlive a screen (e.g. order verification); lives as long as the process. */
    val applicationScope = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.SupervisorJob() + kotlinx.coroutines.Dispatchers.Main)

    companion object {
        // Assigned at the start of onCreate, so any read before then throws.
        lateinit var appContext: Context

        @JvmStatic
        fun syncPurchases(application: MainApplication) {
            // Nothing in this code retries the sync, so a later call is needed once the client is
            // connected.
            if (!application.billingClient.isReady) {
                Log.d("BillingClient", "Billing client not ready, skipping purchase sync")
                return
            }
            val paramsBuilder = QueryPurchasesParams.newBuilder()
            // Only one-time in-app products are queried, not subscriptions.
            paramsBuilder.setProductType(BillingClient.ProductType.INAPP)
            val params = paramsBuilder.build()

            // Results go to a fresh listener bound to the application, not to purchaseListener.
            application.billingClient.queryPurchasesAsync(params, BillingUpdateListener(application))
        }
    }

    final override fun onCreate() {
        // The start-up metrics calls bracket the whole of onCreate, and onApplicationPostCreate
        // runs as its last step.
        AppStartMetrics.onApplicationCreate(this)
        super.onCreate()
        appContext = applicationContext
        prefs = applicationContext.getSharedPreferences(
            "MY_NEW_PREFERENCES",
            Context.MODE_PRIVATE
        )
            encryptedSharedPrefs = SecurePrefs()

            try {
                val masterKey = MasterKey.Builder(applicationContext)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build()

                encryptedSharedPrefs.sharedPrefs = EncryptedSharedPreferences.create(
                    applicationContext,
                    "secret_shared_prefs",
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )
            } catch (e: Exception) {
                // A key store error, a failed GCM tag check or an invalid key blob means the
                // existing file can't be decrypted. Deleting the file and building a new master
                // key lets start-up continue, but every value stored there is lost. The second
                // create call has no try, so an error there propagates out of onCreate.
                if (e is KeyStoreException || e is AEADBadTagException ||
                    e.cause?.message?.contains("Invalid key blob") == true
                ) {
                    applicationContext.deleteSharedPreferences("secret_shared_prefs")
                    val newMasterKey = MasterKey.Builder(applicationContext)
                        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                        .build()

                    encryptedSharedPrefs.sharedPrefs = EncryptedSharedPreferences.create(
                        applicationContext,
                        "secret_shared_prefs",
                        newMasterKey,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    )
                } else {
                    // Any other error is only printed, and sharedPrefs keeps whatever value it
                    // had.
                    e.printStackTrace()
                }
            }

            // Editor stays null when the encrypted prefs could not be created
            encryptedSharedPrefs.editor = encryptedSharedPrefs.sharedPrefs?.edit()

        clientId = prefs.getString("AMS_CLIENT_ID", "").toString()
        clientSecret = prefs.getString("AMS_CLIENT_SECRET", "").toString()
        // Collection is switched on only when API enables it. A Crashlytics error is printed and
        // start-up continues.
        if (API.isFirebaseCrashEnable()) {
            try {
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
                FirebaseCrashlytics.getInstance().setCustomKey("id", clientId)
                FirebaseCrashlytics.getInstance().setCustomKey("version ", version)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        MultiDex.install(this)
        API.setOneSignalLanguage(Locale.getDefault().language)
        // The value of API.LANG serves as the preference key. The stored code defaults to "0" when
        // absent and is passed on unchanged, even when it is "0".
        val savedSourceLanguage: String = API.LANG
        val savedSourceLanguageCode: String =
            getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).getString(
                savedSourceLanguage,
                "0"
            ).toString()
        AMSLanguageUtils.setDownloadedLanguage(savedSourceLanguageCode)
        AMSLanguageUtils.init(getApplicationContext())
        val sourceLanguage: String = API.DEFAULT_LANG
        val sourceLanguageCode: String =
            getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).getString(
                sourceLanguage,
                "0"
            ).toString()
        // "0" means no saved source language, so the setter is skipped in that case.
        if (sourceLanguageCode != "0")
            AMSLanguageUtils.setSourceLanguage(sourceLanguageCode)

        // Initialize dynamic font system
        CommonUtils.showLogs("[DynamicFontManager]\uD83D\uDE80 === MainApplication onCreate - Initializing Dynamic Fonts ===")
        val fontManager = DynamicFontManager.getInstance(this)
        AppLogger.log("[DynamicFontManager] \uD83D\uDE80 === App Launch - Font Initialization Started ===")
        AppLogger.log("[DynamicFontManager]    Current heading URL: ${fontManager.headingUrl ?: "null"}")
        AppLogger.log("[DynamicFontManager]    Current paragraph URL: ${fontManager.paragraphUrl ?: "null"}")

        // Load fonts on app start
        fontManager.scope.launch {
            try {
                fontManager.ensureFontsDownloaded()

                delay(300)

                AppLogger.log("[DynamicFontManager] \u2705 Font initialization completed")
                AppLogger.log("[DynamicFontManager]    Heading font file: ${fontManager.getHeadingFontPath() ?: "null"}")

            } catch (e: Exception) {
                AppLogger.log("[DynamicFontManager] \u274C Font initialization error: ${e.message}")
            }
        }

        //Billing
        val builder = BillingClient.newBuilder(this)
        // Purchase updates from the client arrive at purchaseListener.
        builder.setListener(purchaseListener)
        // Pending purchases must be supported or build() throws and the app fails to start.
        builder.enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        billingClient = builder.build()
        // Connection starts here, so syncPurchases returns early until isReady reports the client
        // ready.
        billingClient.startConnection(BillingStartupCallback(this, 0))

        AppStartMetrics.onApplicationPostCreate(this)
    }
}
