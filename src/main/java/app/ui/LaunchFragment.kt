/*
 * Decides where the app goes after the launch screen, using a settings JSON and a consent value
 * cached in shared preferences. onViewCreated parses the settings, applies their colors, adjusts
 * the consent value and passes both to handleSettings, directly or through the premium access
 * check. handleSettings resolves the multisite feature: it can open SettingsFragment as a store
 * chooser, switch to the parent store and restart from SplashFragment, or fall through to
 * navigateNext. navigateNext then shows consent, then login, and otherwise starts HomeActivity.
 * saveStore stores the chosen store's credentials and updates the API globals, which later
 * settings checks read.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import app.valnofen.android.MainApplication
import app.valnofen.android.R
import app.valnofen.android.databinding.FragmentLaunchScreenBinding
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.ApiInterface
import app.valnofen.android.network.response.settingsResponse.MultisiteConnectedStores
import app.valnofen.android.network.response.settingsResponse.SettingsResponse
import app.valnofen.android.ui.activities.HomeActivity
import app.ui.base.BackPressCallback
import app.ui.base.BaseFragment
import app.font.AppLogger
import app.font.ColorUtils2
import app.util.AppUtils
import app.repository.BaseRepository
import app.repository.PostRepository
import app.viewmodel.AccountViewModel
import app.viewmodel.HomeViewModel
import app.premium.PremiumAccessHelper
import com.obvomex.baselibrary.utils.AMSLanguageUtils
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LaunchFragment : BaseFragment<HomeViewModel,
FragmentLaunchScreenBinding, PostRepository>() {

    private var settingsResponse: SettingsResponse? = null
    private var consentData: String? = null
    private var settingsCached = false

    /**
     * Scoped to the activity, so loginResult is the same LiveData instance for every fragment
     * hosted there.
     */
    private val viewModel4 by activityViewModels<AccountViewModel>()

    override fun getViewModelClass() = HomeViewModel::class.java

    override fun getRepository(): PostRepository {
        return  PostRepository(
            remoteDataSource.buildApi(
                ApiInterface::class.java,)
            , null, null)
    }
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentLaunchScreenBinding.inflate(inflater, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    // Passing this fragment as the lifecycle owner removes the callback when the fragment is
    // destroyed.
    activity?.onBackPressedDispatcher?.addCallback(this,
        BackPressCallback(this))

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {

            val preferences2 = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)

            // With no stored settings the default "0" is not a JSON object, so Gson throws and the
            // catch at the end ends the launch flow without navigating.
            val settingsJson = preferences2.getString("settingsData", "0").toString()
            val settingsResponse = Gson().fromJson(settingsJson, SettingsResponse::class.java)

            @Suppress("DEPRECATION")
            ColorUtils2.applyColors(settingsResponse,requireContext())

            // navigateNext treats any value other than "1" as consent not yet recorded.
            var consentData = preferences2.getString("consentData","0").toString()

            val multisiteData = settingsResponse.billing?.subscription_add_ons?.multisite_support_feature?.data

            // When a parent store is shown on every launch, the consent value is reset so the
            // consent check runs again; for example, two stores with a parent whose
            // showOnEveryLaunch is 1 give "0".
            if (multisiteData?.multisite_connected_stores?.let { hasParentShowingEveryLaunch(it) } == true) {

                consentData = "0"

            }
            this.settingsResponse = settingsResponse
            this.consentData = consentData

            observeLiveData()

            if (!settingsCached) {
                // handleSettings runs here only through the onAccessGranted callback.
                PremiumAccessHelper.checkAccess(
                    this,
                    "app_launch",
                    settingsResponse,
                    skipFeatureTypeCheck = true,
                    onAccessGranted = { handleSettings(settingsResponse, consentData) }
                )
            } else {

                handleSettings(settingsResponse, consentData)
            }



        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun observeLiveData() {
        // One observer per fragment: a splash re-run adds a second LaunchFragment on the same shared LiveData.
        viewModel4.loginResult.observe(viewLifecycleOwner, object : androidx.lifecycle.Observer<app.viewmodel.LoginResult> {
            override fun onChanged(value: app.viewmodel.LoginResult) {
                // Handle loading state
            }
        })
    }

    /**
     * This method can be reached through the access callback, so it stops if the fragment is
     * detached, since requireContext below would throw.
     */
    private fun handleSettings(settings: SettingsResponse, consentData: String) {
        if (!isAdded) return

        try {
            val multisiteFeature =
                settings.billing?.subscription_add_ons?.multisite_support_feature

            // The multisite flow is skipped when the feature is absent, its status is not 1, or
            // saveStore has already set multisiteEnabled in this process.
            if (multisiteFeature == null ||
                multisiteFeature.status == null ||
                AppLogger.multisiteEnabled ||
                multisiteFeature.status!! != 1
            ) {
                navigateNext(settings, consentData)
                return
            }

            val connectedStores =
                multisiteFeature.data?.multisite_connected_stores

            // Example: three stores with a parent whose showOnEveryLaunch is 1 open the chooser on
            // each launch; a single store never meets the more-than-one rule and falls to the else
            // branch.
            when {
                !connectedStores.isNullOrEmpty() &&
                        hasParentShowingEveryLaunch(connectedStores) -> {
                    openStartFragment()
                }

                !connectedStores.isNullOrEmpty() -> {

                    // Without a first-launch parent there is nothing to choose, so launch
                    // continues normally.
                    if (!connectedStores.hasParentShowingFirstLaunch()) {
                        navigateNext(settings, consentData)
                        return
                    }

                    val prefs = requireContext().getSharedPreferences(
                        "CMS_SHARED_PREFERENCES",
                        Context.MODE_PRIVATE
                    )

                    val multisiteFlag = prefs.getBoolean("multisite", false)
                    val multisiteSelected = prefs.getBoolean("multisite_selected", false)

                    // The "multisite" flag still false means the user has not picked yet, so the
                    // chooser opens.
                    if (connectedStores.hasParentShowingFirstLaunch() &&
                        !multisiteFlag
                    ) {
                        openStartFragment()
                        return
                    }

                    // A parent exists here because hasParentShowingFirstLaunch found one, so the
                    // first store with is_parent 1 is taken.
                    val parent =
                        connectedStores.filter { it.is_parent == 1 }[0]

                    // Switches to the parent once; saveStore writes multisite_selected as true, so
                    // the next pass reaches navigateNext.
                    if (connectedStores.hasParentShowingFirstLaunch() &&
                        multisiteFlag &&
                        !multisiteSelected
                    ) {
                        enableMultisite(
                            parent.client_id.orEmpty(),
                            parent.secret.orEmpty(),
                            parent.app_name.orEmpty()
                        )
                        return
                    }

                    navigateNext(settings, consentData)
                }

                else -> navigateNext(settings, consentData)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Checks run in a fixed order, consent first, then login, then home, and each shown screen
     * ends the method.
     */
    private fun navigateNext(settings: SettingsResponse, consentData: String) {
        try {
            val consentFeature =
                settings.billing?.subscription_add_ons?.consent_form_feature

            // A missing launch prompt setting counts as enabled
            val isConsentEnabled =
                consentFeature != null &&
                        consentFeature.data != null &&
                        consentFeature.status == 1 &&
                        consentFeature.data!!.form_bool == 1 &&
                        (
                                (consentFeature.data!!.promptConsentOnAppLaunch ?: 1) == 1 ||
                                        consentData != "1"
                                )

            // Example: status 1, form_bool 1 and promptConsentOnAppLaunch 0 show consent when
            // consentData is "0" but skip it when it is "1"; with the prompt flag 1 or missing it
            // shows regardless.
            if (isConsentEnabled) {
                if (isAdded) {
                    addFragment(ConsentFragment())
                }
                return
            }

            val loginSettings = settings.general1?.login_settings

            // A null disable flag counts as enabled because null != 1; login shows only when not
            // logged in and either login is the first screen or guest browsing is 0.
            val shouldShowLogin =
                loginSettings?.disable_login_signup_module != 1 &&
                        !requireContext()
                            .getSharedPreferences(
                                "CMS_SHARED_PREFERENCES",
                                Context.MODE_PRIVATE
                            )
                            .getBoolean("isLoggedIn", false) &&
                        (
                                settings.general1?.login_settings?.is_login_first_screen == 1 ||
                                        settings.general1?.login_settings?.guest_browsing_allowed_bool == 0
                                )

            if (shouldShowLogin) {
                if (isAdded) {
                    addFragment(LoginFragment())
                }
                return
            }

            // Stops if the fragment lost its activity or was detached while the checks above ran.
            val currentActivity = activity ?: return
            if (!isAdded) return

            val intent = Intent(currentActivity, HomeActivity::class.java).apply {
                // Clearing the task makes HomeActivity the only activity left, and finish() closes
                // the launch activity as well.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }

            startActivity(intent)
            currentActivity.finish()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openStartFragment() {
        try {
            if(isAdded) {
                val fragment = SettingsFragment()
                val bundle = Bundle()
                bundle.putBoolean(API.FROM_START, true)
                fragment.arguments = bundle
                addFragment(fragment)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Needs a connection because the switched store's settings must be fetched again; without one,
     * only a no-connection message is shown, passed through AMSLanguageUtils before the toast.
     */
    private fun enableMultisite(clientId: String, clientSecret: String, mergeAppName: String) {

        if(AppLogger.isNetworkAvailable(requireContext())){
            try {
                saveStore(requireContext(), clientId, clientSecret, mergeAppName)
                if (ColorUtils2.isCoroutineEnabled) {
                    // Table clearing runs on the IO dispatcher and is not awaited before the
                    // splash screen is added below.
                    CoroutineScope(Dispatchers.IO).launch {
                        app.ui.ClearAllTablesCoroutine.clearListData(requireContext())
                        app.ui.ClearAllTablesCoroutine.clearRecyclerViewData(requireContext())
                    }
                }

                val data = APIData.getInstance()
                // Removing the cached settings makes the newly added SplashFragment load them for
                // the new store.
                data.removeSettingsData(requireContext())
                if(isAdded) {
                    addFragment(SplashFragment())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }else {
            AMSLanguageUtils.downloadLanguageStaticModel(getString(R.string.no_connection)) {
                Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Requires more than one store, so a list with only the parent never triggers the chooser.
     */
    private fun hasParentShowingEveryLaunch(data: List<MultisiteConnectedStores>): Boolean {
        return (data.size > 1) && (data.any { multisiteStorePlugin ->
            multisiteStorePlugin.is_parent == 1 && multisiteStorePlugin.showOnEveryLaunch == 1
        })
    }


    /**
     * Same more-than-one-store rule as hasParentShowingEveryLaunch, but for the showOnFirstLaunch
     * flag.
     */
    private fun List<MultisiteConnectedStores>.hasParentShowingFirstLaunch(): Boolean {
        return (size > 1) && (any { multisiteStorePlugin ->
            multisiteStorePlugin.is_parent == 1 && multisiteStorePlugin.showOnFirstLaunch == 1
        })
    }

    companion object {
        /** Saves the chosen store's credentials and name and drops the master token of the store before. */
        fun saveStore(context: Context, clientId: String, clientSecret: String, mergeAppName: String) {
            AppUtils.saveToken(clientId, "client_id", context)
            AppUtils.saveToken(clientSecret, "client_secret", context)
            // Saved through the same AppUtils.saveToken call as the credentials, with the value
            // "1" under the "multiSite" key.
            AppUtils.saveToken("1", "multiSite", context)
            AppUtils.saveToken(mergeAppName, "MergeAppName", context)
            val mainApp = context.applicationContext as MainApplication
            mainApp.encryptedSharedPrefs.remove("masterToken")
            // The in-memory copy is cleared too, so no API call in this process keeps using the
            // previous store's token.
            API.amsMasterToken = ""
            val preferences =
                context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)

            val editor = preferences.edit()
            // Read by handleSettings to stop the parent store from being re-selected on later
            // launches.
            editor.putBoolean("multisite_selected", true)
            editor.apply()
            // Updating the statics lets API calls in this process use the new store without a
            // restart.
            API.AMS_CLIENT_ID = clientId
            API.AMS_CLIENT_SECRET = clientSecret
            // Makes handleSettings skip the multisite branch for the rest of the process.
            AppLogger.multisiteEnabled = true
        }
    }
}
