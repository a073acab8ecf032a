/*
 * Lists the apps tied to an admin account and turns a choice from that list into the active app,
 * or lets the user search, log out, skip or open a sign-up page in a custom tab. Setup in
 * onViewCreated restores the admin token, binds the views, builds MyAppsViewModel through
 * AppsViewModelFactory with the admin API service, and starts collecting pages. Callbacks from
 * AMSMyAppsView then go either to the view model (search, logout) or to stored credentials and
 * navigation (loadApp, skip). The static API.AMSAdminToken and the client_id and client_secret
 * entries in "CMS_SHARED_PREFERENCES" are shared with other screens, and the value "0" marks
 * credentials that were never set or were reset.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.font.AppLogger
import app.font.DynamicFontManager
import app.valnofen.android.MainActivity
import app.valnofen.android.MainApplication
import app.valnofen.android.R
import app.valnofen.android.base.BaseActivity
import app.valnofen.android.network.API
import app.valnofen.android.network.AdminInterface
import app.valnofen.android.ui.activities.AuthActivity
import app.valnofen.android.ui.listener.AllAppsListener
import app.ui.base.AppsViewModelFactory
import app.util.removePreference
import app.viewmodel.MyAppsViewModel
import com.obvomex.baselibrary.myapp.AMSAllAppValue
import com.obvomex.baselibrary.myapp.AMSMyAppListener
import com.obvomex.baselibrary.myapp.AMSMyAppsView
import com.obvomex.baselibrary.utils.AMSColorUtils
import com.obvomex.baselibrary.utils.AMSFontUtils
import com.obvomex.baselibrary.utils.CommonUtils
import kotlinx.coroutines.launch

/**
 * Acts as the listener for the AMSMyAppsView widget and for the all-apps actions, so each user
 * action in the list arrives here as a callback.
 */
class MyAppsFragment : Fragment(), AMSMyAppListener, AllAppsListener {

    /**
     * These lateinit views are assigned in onViewCreated, so any callback that runs before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var amsApp: AMSMyAppsView
    lateinit var viewStatus: View
    lateinit var progressBar: RelativeLayout

    /**
     * Scoped to this fragment through ViewModelProvider(this, …), so the same instance survives
     * configuration changes while the fragment does.
     */
    lateinit var viewModel: MyAppsViewModel

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, state: Bundle?): View =
        inflater.inflate(R.layout.fragment_myapps_view, parent, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val savedAdminToken = API.AMSAdminToken
        // An empty or "0" token counts as missing, so the token is reloaded from encrypted
        // preferences and becomes "" if none was stored.
        if (savedAdminToken == "" || API.AMSAdminToken == "0"
        ) {
            val encryptedPrefs = (requireContext().applicationContext as MainApplication).encryptedSharedPrefs
            API.AMSAdminToken = encryptedPrefs.getString("admin_token", "") ?: ""
        }

        // requireViewById throws if the layout lacks the id, so a layout mismatch fails here
        // rather than later.
        amsApp = view.requireViewById<AMSMyAppsView>(R.id.aMSMyAppsView)
        viewStatus = view.requireViewById<View>(R.id.viewStatus)
        progressBar = view.requireViewById<RelativeLayout>(R.id.progressBar)

        amsApp.setListener(this)

        // The status spacer takes the title bar height so the list starts below it.
        val params = viewStatus.layoutParams
        params.height = AMSColorUtils.titleHeight.toInt()
        viewStatus.layoutParams = params

        // MVVM: Initialize ViewModel
        val apiService = AdminInterface.getApiService()
        val factory = AppsViewModelFactory(apiService)
        viewModel = ViewModelProvider(this, factory).get(MyAppsViewModel::class.java)
        // The back-reference is set before setupListView and the page collection start, so the
        // view model can reach the fragment from then on.
        viewModel.fragment = this
        setupListView()

        // ✅ Collect the pages of apps; a search hands the list new pages from the first.
        viewLifecycleOwner.lifecycleScope.launch { CollectPagingFlow(this@MyAppsFragment).collectPages() }

        // Hide "ALL APPS" button based on conditions
        if (requireActivity() is AuthActivity) {
            // The "ALL APPS" button shows only when the host is AuthActivity, the network is up
            // and API.IS_DEMO is true; in every other case on AuthActivity it is hidden.
            val networkAvailable = CommonUtils.checkForInternet(requireActivity())
            if (networkAvailable) {
                if (API.IS_DEMO) {
                    (requireActivity() as AuthActivity).allAps.visibility = View.VISIBLE
                } else {
                    (requireActivity() as AuthActivity).allAps.visibility = View.GONE
                }
            } else {
                (requireActivity() as AuthActivity).allAps.visibility = View.GONE
            }
        }
    }

    override fun showError(msg: String) {
    }

    /**
     * While online, each emission of items, collected only while the lifecycle is at least
     * STARTED, hides the spinner; when offline nothing is collected, so the spinner keeps its
     * current visibility.
     */
    override fun setupGridView() {
        if (CommonUtils.checkForInternet(requireContext())) {
            lifecycleScope.launch {
                viewModel.items.asFlow().flowWithLifecycle(lifecycle)
                    .collect {
                        progressBar.visibility = View.GONE
                    }
            }
        }
    }

    override fun setupListView() {
        lifecycleScope.launch {
            viewModel.profileState
                .flowWithLifecycle(lifecycle)
                .collect { profileState ->
                }
        }
    }

    /**
     * If either stored credential (default "0") differs from the chosen app's, the per-site login
     * preferences are removed so the previous app's session does not carry over to the new one.
     * Caches are then cleared, the new credentials are saved and the splash screen takes over.
     */
    override fun loadApp(amsItem: AMSAllAppValue) {
        progressBar.visibility = View.VISIBLE

        val savedClientId = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .getString("client_id", "0").toString()
        val savedClientSecret = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .getString("client_secret", "0").toString()
        if (savedClientId != amsItem.client_id || savedClientSecret != amsItem.client_secret) {
            (requireActivity() as? BaseActivity)?.let { baseActivity ->
                baseActivity.removePreference("multisite")
                baseActivity.removePreference("multisite_selected")
                baseActivity.removePreference("isLoggedIn")
                baseActivity.removePreference("login_data")
                baseActivity.removePreference("user_profile_data")
            }
        }


        val fontManager = DynamicFontManager.getInstance(requireContext())

        // 🧹 Clear all cached fonts
        AppLogger.log("[DynamicFontManager] 🗑️ === Clearing all cached fonts ===")
        // All font caches are emptied so that the splash screen loads this app's typefaces instead
        // of reusing ones cached for an earlier app.
        fontManager.typefaceCache.clear()
        fontManager.primaryTypeface = null
        fontManager.secondaryTypeface = null
        AMSFontUtils.clearDynamicFonts()
        AppLogger.log("[DynamicFontManager] ✅ All fonts cleared")

        // The !! operators throw NullPointerException if the selected item has no client id or
        // secret.
        AppLogger.saveCredentials(requireContext(), amsItem.client_id!!, amsItem.client_secret!!)

        // The safe cast means the splash fragment is shown only when the host is AuthActivity;
        // otherwise nothing is shown and the spinner stays visible.
        val fragment = SplashFragment()
        (requireActivity() as? AuthActivity)?.showFragment(fragment)
    }


    /**
     * The query goes to the view model first. The keyboard is then hidden with the view's window
     * token, a step that is skipped when the view or the activity is already gone.
     */
    override fun onSearchClicked(text: String) {
        viewModel.setSearchQuery(text)
        this@MyAppsFragment.view?.let { v ->
            activity?.let { hostActivity ->
                val imm = hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
            }
        }
    }

    override fun onCloseSearch() {
        // An empty query sends the list back to its unfiltered state.
        viewModel.setSearchQuery("")
    }

    override fun onLogoutClicked() {
        lifecycleScope.launch {
            val data = viewModel.performLogoutSuspend()
            // A false result leaves the screen unchanged.
            if (data) {
                handleLogoutSuccess()
            }
        }
    }

    fun refresh() = viewModel.load()

    /**
     * Clears the token from memory and from encrypted storage and resets the credentials to the
     * "0" sentinel, which onSkipButtonClicked treats as unset. MainActivity then starts with
     * NEW_TASK and CLEAR_TASK so the old back stack is dropped.
     */
    fun handleLogoutSuccess() {
        Log.e("Custom", "Inside logout success")

        // Clear the admin token from memory
        API.AMSAdminToken = ""

        // Remove the admin token from encrypted shared preferences
        val encryptedPrefs = (requireActivity().applicationContext as MainApplication).encryptedSharedPrefs
        encryptedPrefs.remove("admin_token")

        // Clear saved credentials
        context?.let { AppLogger.saveCredentials(it, "0", "0") }


        val intent = Intent(requireContext(), MainActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        requireActivity().finish()
    }

    override fun onSkipButtonClicked() {
        // Only when both stored values are still "0" are the built-in API credentials saved. For
        // example, after a logout both values are "0" and the defaults are written, while a
        // previously chosen app keeps its own credentials.
        if (requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).getString("client_id", "0").toString() == "0" &&
            requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getString("client_secret", "0").toString() == "0"){
            AppLogger.saveCredentials(requireContext(), API.AMS_CLIENT_ID, API.AMS_CLIENT_SECRET)
        }
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("FromSkip", true)
        startActivity(intent)
    }

    override fun onCreateButtonClicked() {

        // Opens a fixed page in a Chrome custom tab rather than inside the app.
        val url = "https://app.obvomex.com/"
        val intent = CustomTabsIntent.Builder().build()
        intent.launchUrl(requireContext(), Uri.parse(url))
    }

}
