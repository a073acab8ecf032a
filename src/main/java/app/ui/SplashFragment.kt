/*
 * Runs the start-up screen, which decides where the app goes after launch. When API.IS_DEMO is
 * set, onViewCreated checks the stored client credentials and either opens AuthActivity or calls
 * loadSplashData. Separately, while logged in and online, it uploads pending bookmark changes.
 * loadSplashData picks refresh, loadCount or logout from the master token and cached settings, or
 * schedules a delayed retry when offline, and gets results through SplashResultHandler observers.
 * handleSettingsResponse and applyLocale set the default language, locale and text direction, and
 * the proceed methods move on by posting numbered SplashStepRunnable steps to the main looper.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import app.font.AppLogger
import app.font.ColorUtils2
import app.provider.CodecUtils
import app.repository.PostRepository
import app.valnofen.android.MainActivity
import app.valnofen.android.MainApplication
import app.valnofen.android.databinding.FragmentSplashBinding
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.ApiInterface
import app.valnofen.android.network.response.settingsResponse.AppMonetizationData
import app.valnofen.android.network.response.settingsResponse.SettingsResponse
import app.valnofen.android.ui.activities.AuthActivity
import app.ui.base.BaseFragment
import app.util.AppUtils
import app.viewmodel.HomeViewModel
import app.premium.PremiumCheckCallback
import app.tasks.LanguageListRunnable
import com.obvomex.baselibrary.utils.AMSColorUtils
import com.obvomex.baselibrary.utils.AMSLanguageUtils
import com.obvomex.baselibrary.utils.CommonUtils
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.firebase.Firebase
import com.google.firebase.messaging.messaging
import kotlin.jvm.internal.Ref
import java.util.Locale

class SplashFragment :
    BaseFragment<HomeViewModel, FragmentSplashBinding, PostRepository>() {

    /**
     * Update checks are off whenever API.APPETIZE_BUILD is set; onResume reads this flag.
     */
    val checkForUpdates = !API.APPETIZE_BUILD
    val stateHolder = CodecUtils()

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created; results from the update flow reach UpdateResultListener.
     */
    val intentSenderLauncher: ActivityResultLauncher<IntentSenderRequest> = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult(),
        UpdateResultListener(this)
    )

    override fun getViewModelClass() = HomeViewModel::class.java

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentSplashBinding {
        return FragmentSplashBinding.inflate(inflater, container, false)
    }

    /**
     * Each call builds a new repository from an ApiInterface made by remoteDataSource, plus the
     * database and the network manager.
     */
    override fun getRepository(): PostRepository =
        PostRepository(remoteDataSource.buildApi(ApiInterface::class.java), database, networkManager)

    override fun onResume() {
        super.onResume()
        // The check repeats on every resume, including after returning from the update flow; only
        // a success listener is attached, so a failed info request leads to nothing here.
        if (checkForUpdates) {
            val appUpdateManager = AppUpdateManagerFactory.create(requireContext())
            val appUpdateInfoTask = appUpdateManager.appUpdateInfo
            appUpdateInfoTask.addOnSuccessListener {
                AppUpdateListener(
                    appUpdateManager,
                    this,
                    1
                ).invoke(it)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val clientId =
            AppUtils.readPreference("client_id", requireContext())
        val clientSecret =
            AppUtils.readPreference(
                "client_secret",
                requireContext()
            )

        val bundle2 = arguments
        // A missing FromSkip argument counts as false.
        val fromSkip = bundle2?.takeIf { it.containsKey("FromSkip") }
            ?.getBoolean("FromSkip") ?: false

        if (API.IS_DEMO) {
            val encryptedSharedPrefs =
                requireActivity().application as MainApplication
            // A null stored admin token becomes an empty string.
            API.AMSAdminToken =
                encryptedSharedPrefs.encryptedSharedPrefs.getString("admin_token", "")
                    ?: ""
            // With no admin token, only arriving via skip avoids the login screen; in the other
            // case the host activity is finished after AuthActivity starts.
            if (API.AMSAdminToken.isEmpty() && !fromSkip) {
                startActivity(Intent(requireContext(), AuthActivity::class.java))
                requireActivity().finish()
            } else if (clientId.isNotEmpty() && clientId != "0" && clientSecret.isNotEmpty() && clientSecret != "0") {
                API.AMS_CLIENT_ID = clientId
                API.AMS_CLIENT_SECRET = clientSecret
                loadSplashData()
            } else {
                startActivity(Intent(requireContext(), AuthActivity::class.java))
                requireActivity().finish()
            }
        } else {
            loadSplashData()
        }

        // Pending bookmark changes are uploaded apart from the branch above, but only while online
        // and logged in.
        if (CommonUtils.checkForInternet(requireContext())) {
            if (AppUtils.isLoggedIn(requireContext())) {
                val loginData = APIData.Companion.getInstance()
                    .getLoginData(requireContext())
                viewModel.currentToken =
                    "${loginData?.token_type} ${loginData?.access_token}"
                val list = ArrayList<String>()
                val list2 = ArrayList<String>()
                val bookmarkList =
                    APIData.Companion.getInstance().getBookmarkList(requireContext())
                // Stored entries are split by value: true ids go to authenticate and false ids to
                // fetchStartupData, each sent as a map with the key "post_ids". For {a=true,
                // b=false, c=true} that sends [a, c] and [b]; the callback's last argument, 0 or
                // 1, tells the two batches apart.
                if (bookmarkList.isNotEmpty()) {
                    for ((key, value) in bookmarkList) {
                        if (value) list.add(key) else list2.add(key)
                    }
                    if (list.isNotEmpty()) {
                        val map = HashMap<String, ArrayList<String>>()
                        map["post_ids"] = list
                        viewModel.authenticate(
                            viewModel.currentToken,
                            API.amsMasterToken,
                            map,
                            FallbackBookmarkSaveCallback(list, bookmarkList, this, 0)
                        )
                    }
                    if (list2.isNotEmpty()) {
                        val map = HashMap<String, ArrayList<String>>()
                        map["post_ids"] = list2
                        viewModel.fetchStartupData(
                            viewModel.currentToken,
                            API.amsMasterToken,
                            map,
                            FallbackBookmarkSaveCallback(list2, bookmarkList, this, 1)
                        )
                    }
                }
            }
        }
    }

    override fun onViewInflated() {
        AppLogger.log("Inside Splash Fragment")
        AppLogger.log(API.AMS_ENVIRONMENT)
    }

    /** The language model is not downloaded yet: MainActivity shows the download progress (DeferredCall). */
    internal fun onAccessCheckFailed(language: Ref.ObjectRef<*>, done: Ref.BooleanRef, onResult: SplashResultHandler) =
        app.premium2.DeferredCall(this, language, done, onResult, 6).run()

    /**
     * The proceed methods differ only in the step number posted to SplashStepRunnable: 1 here,
     * then 2 and 0 below.
     */
    fun proceedAfterDelay() {
        Handler(Looper.getMainLooper()).post(SplashStepRunnable(this, 1))
    }

    fun proceedWhenAttached() {
        // If the fragment is detached, the step is dropped rather than deferred.
        if (isAdded && activity != null) {
            Handler(Looper.getMainLooper()).post(SplashStepRunnable(this, 2))
        }
    }

    fun proceedToMain() {
        Handler(Looper.getMainLooper()).post(SplashStepRunnable(this, 0))
    }

    /**
     * Chooses the first network request from the stored master token and cached settings; its
     * result arrives through the observers registered at the end.
     */
    fun loadSplashData() {
        val token = APIData.Companion.getInstance().getMasterToken(requireContext())

        if (API.isPushNotificationEnable() == 1) {
            try {
                // The topic is the package name plus "-android"; a failed subscribe is only
                // printed, and start-up continues.
                val pm = requireActivity().applicationContext.packageName + "-android"
                Firebase.messaging.subscribeToTopic(pm)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        API.amsMasterToken = token
        APIData.Companion.getInstance().settingsData = null

        // An empty or "0" master token means none is stored: online, refresh() fetches one;
        // offline, step 5 is retried after 3000 ms.
        if (token.isEmpty() || token == "0") {
            if (AppLogger.isNetworkAvailable(requireContext())) {
                viewModel.refresh()
            } else {
                Handler(Looper.getMainLooper()).postDelayed(
                    SplashStepRunnable(this, 5), 3000
                )
            }
        } else {
            val settingsData = requireContext()
                .getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getString("settingsData", "0").toString()
            // Cached settings mean image resources are set from them; then loadCount runs when
            // online, or the app goes straight on to main when offline.
            if (settingsData != "0" && settingsData.isNotEmpty()) {
                APIData.Companion.getInstance()
                    .setImageResources(APIData.Companion.getInstance().getSettingsData(requireContext()))
                if (CommonUtils.checkForInternet(requireContext())) {
                    viewModel.loadCount(token)
                } else {
                    proceedToMain()
                }
            } else {
                // A token without cached settings triggers logout(token) when online, or step 6
                // after 3000 ms when offline.
                if (AppLogger.isNetworkAvailable(requireContext())) {
                    viewModel.logout(token)
                } else {
                    Handler(Looper.getMainLooper()).postDelayed(
                        SplashStepRunnable(this, 6), 3000
                    )
                }
            }
        }

        // Tags 1, 2 and 3 tell the handler which state it is observing; the observers follow
        // viewLifecycleOwner, so they stop when the view is destroyed.
        viewModel.loadingState.observe(viewLifecycleOwner, SplashResultHandler(this, 1))
        viewModel.authState.observe(viewLifecycleOwner, SplashResultHandler(this, 2))
        viewModel.logoutState.observe(viewLifecycleOwner, SplashResultHandler(this, 3))
    }

    fun navigateToHome() {
        // The fragment added is NoInternetFragment, flagged with FROM_SPLASH.
        val fragment: Fragment = NoInternetFragment()
        val bundle = Bundle()
        bundle.putBoolean(API.FROM_SPLASH, true)
        fragment.arguments = bundle
        // Skipped when detached or after the activity has saved its state, where a normal fragment
        // commit would throw IllegalStateException.
        if (isAdded && !requireActivity().supportFragmentManager.isStateSaved) {
            addFragment(fragment)
        }
    }

    /**
     * Language setup runs only when the settings give a default language and
     * language_support_feature.status is 1; otherwise, or on any exception, the app goes straight
     * on to main.
     */
    fun handleSettingsResponse(settingsResponse: SettingsResponse?) {
        try {
            val defaultLanguage = settingsResponse?.general1?.default_language
            val languageSupport =
                settingsResponse?.billing?.subscription_add_ons?.language_support_feature

            if (defaultLanguage != null && languageSupport?.status == 1) {
                // Only the part before the first underscore is kept, so "pt_BR" becomes "pt" and
                // "en" stays "en".
                val defLang = defaultLanguage.split("_")[0]
                val currentDef =
                    AppUtils.readPreference(API.DEFAULT_LANG, requireContext())

                // "0" means no stored default; the stored default and its name are replaced only
                // when the default is missing or differs.
                if (currentDef == "0" || defLang != currentDef) {
                    AppLogger.log("Default Language set -- $defLang")
                    AppUtils.clearPreference(API.DEFAULT_LANG, requireContext())
                    AppUtils.clearPreference("defLanguageName", requireContext())
                    AppUtils.saveToken(defLang, API.DEFAULT_LANG, requireContext())
                    // An empty prefix, for example from "_US", falls back to English as the source
                    // language.
                    if (defLang.isNotEmpty()) {
                        AMSLanguageUtils.setSourceLanguage(defLang)
                    } else {
                        AMSLanguageUtils.setSourceLanguage("en")
                    }
                    val defLangName = saveDefaultLanguage()
                    if (defLangName.isNotEmpty()) {
                        AppUtils.saveToken(
                            defLangName,
                            "defLanguageName",
                            requireContext()
                        )
                    }
                }

                // Its return value is not used here.
                APIData.Companion.getInstance().isLanguageEnabled(requireContext())
                val lang = AppUtils.readPreference(API.LANG, requireContext())
                // With a stored user language there is no locale setup here; otherwise applyLocale
                // runs with the default, and handler tag 0 gets the outcome.
                if (lang != "0" && lang.isNotEmpty()) {
                    AppLogger.log("Language set")
                    proceedToMain()
                } else {
                    applyLocale(defLang, SplashResultHandler(this, 0))
                }
            } else {
                proceedToMain()
            }
        } catch (e: Exception) {
            proceedToMain()
            e.printStackTrace()
        }
    }

    /**
     * Resolves the language to use, asks whether its model is downloaded, applies it as the
     * default locale and layout direction, and reports through callback.
     */
    fun applyLocale(lang: String, callback: SplashResultHandler) {
        val toDownload = Ref.BooleanRef()
        val defLang = requireContext()
            .getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .getString(API.DEFAULT_LANG, "0").toString()
        val toTranslate = Ref.ObjectRef<String?>().apply { element = lang }
        if (lang.isEmpty() || lang == "0") {
            // An empty or "0" argument falls back to the stored DEFAULT_LANG, which is itself "0"
            // when unset and then leads to the last else branch.
            toTranslate.element = defLang
        }

        val settingsData = APIData.Companion.getInstance().getSettingsData(requireContext())
        if (toTranslate.element!!.isNotEmpty() && toTranslate.element != "0") {
            val autoTranslate = settingsData?.general1?.enable_auto_translate
            // Because && binds tighter than ||, this means the settings exist and either
            // auto-translate or language selection is 1.
            if (
                settingsData != null &&
                autoTranslate == 1 ||
                settingsData != null &&
                settingsData.general1?.enable_language_selection == 1
            ) {
                if (AppLogger.isNetworkAvailable(requireContext())) {
                    if (toDownload.element || !isAdded) {
                        callback.invoke(true)
                    } else {
                        AMSLanguageUtils.isLanguageAlreadyDownloaded(
                            toTranslate.element!!,
                            PremiumCheckCallback(this, callback, toTranslate, toDownload, 3)
                        )
                    }
                } else {
                    callback.invoke(false)
                }
                // The locale is applied whether or not the network was available, so offline
                // starts still get the language and direction.
                val locale = Locale(toTranslate.element!!)
                val resources = resources
                val config = resources.displayMetrics
                Locale.setDefault(locale)
                val conf = resources.configuration
                conf.setLayoutDirection(locale)
                resources.updateConfiguration(conf, config)
                // 1 is View.LAYOUT_DIRECTION_RTL; the window direction and both shared RTL flags
                // follow it, and the flags are reset for left-to-right.
                if (conf.layoutDirection == 1) {
                    if (isAdded && activity != null) {
                        requireActivity().window.decorView.layoutDirection = 1
                    }
                    ColorUtils2.isRtl = true
                    AMSColorUtils.setRTL(true)
                } else {
                    ColorUtils2.isRtl = false
                    AMSColorUtils.setRTL(false)
                }
            } else {
                if (isAdded && activity != null && activity is MainActivity) {
                    toDownload.element = true
                    (activity as MainActivity).group.visibility = View.GONE
                }
                callback.invoke(false)
            }
        } else {
            if (isAdded && activity != null && activity is MainActivity) {
                toDownload.element = true
                (activity as MainActivity).group.visibility = View.GONE
            }
            callback.invoke(false)
        }
        if (toDownload.element) {
            Handler(Looper.getMainLooper()).post(SplashStepRunnable(this, 3))
        }
    }

    /**
     * Walks local from index i. While attached, index i goes to LanguageListRunnable on the UI
     * thread; while detached, it recurses to the next index and, at the last one, calls
     * proceedWhenAttached, which itself does nothing while detached. For size 3 and i = 0 while
     * detached, it visits 1 and 2, then calls proceedWhenAttached.
     */
    fun processLanguageList(i: Int, local: ArrayList<AppMonetizationData?>, response: SettingsResponse?) {
        if (isAdded && !isDetached) {
            requireActivity().runOnUiThread(LanguageListRunnable(this, local, i, response, 1))
        } else {
            if (i == local.size - 1) {
                proceedWhenAttached()
            } else {
                processLanguageList(i + 1, local, response)
            }
        }
    }
}
