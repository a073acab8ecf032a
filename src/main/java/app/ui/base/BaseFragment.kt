/*
 * Provides a shared base for screens that inflate a view binding, build a ViewModel from a
 * repository through ViewModelFactory, and send navigation and back presses to whichever host
 * activity they sit in. The lifecycle order matters: onCreate registers the back callback and
 * creates the database and network manager, onCreateView inflates the binding, calls
 * onViewInflated and only then creates the viewModel, and onViewCreated schedules onInitialize
 * once per fragment instance. The back callback is removed on pause, hide and destroy and added
 * again on resume and show, so only a visible fragment takes back presses. The navigation helpers
 * branch on HomeActivity, MainActivity and AuthActivity, and any exception they hit is printed and
 * swallowed.
 */
package app.ui.base

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.font.AppLogger
import app.font.ColorUtils2
import app.repository.BaseRepository
import app.valnofen.android.MainActivity
import app.valnofen.android.base.AppDatabase
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.NetworkManager
import app.valnofen.android.network.RemoteDataSource
import app.valnofen.android.ui.activities.AuthActivity
import app.valnofen.android.ui.activities.HomeActivity
import app.ui.HomeTabFragment
import com.obvomex.baselibrary.language.AMSLanguageValue
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.utils.NetworkViewModel
import com.obvomex.baselibrary.viewFragment.OnSubFragmentVisibleListener
import io.sentry.android.core.SentryLogcatAdapter

abstract class BaseFragment<VM : ViewModel, B : ViewBinding, R : BaseRepository> :
    Fragment(), OnSubFragmentVisibleListener {

    /**
     * Assigned in onCreateView before any hook runs, so subclasses can use it from onViewInflated
     * onward.
     */
    lateinit var binding: B

    /**
     * Assigned in onCreateView only after onViewInflated returns, so reading it inside
     * onViewInflated throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: VM
    /**
     * A new RemoteDataSource is built for every fragment instance, when the instance is
     * constructed.
     */
    protected val remoteDataSource = RemoteDataSource()
    /**
     * This and networkManager are set in onCreate, so they are usable from onCreate on but not
     * from a constructor or field initializer.
     */
    lateinit var database: AppDatabase
    lateinit var networkManager: NetworkManager

    /**
     * Created in onCreate and null before that, which is why the resume and show paths check it.
     */
    private var backCallback: BackPressCallback? = null
    /**
     * Read once when the fragment is constructed; later changes to ColorUtils2.debugMode do not
     * reach this instance.
     */
    protected val debugMode: Boolean = ColorUtils2.debugMode

    /**
     * Called right after the binding is inflated and before the ViewModel exists.
     */
    open fun onViewInflated() {}

    /**
     * Runs at most once per fragment instance, posted from onViewCreated and only when the host is
     * HomeActivity; fragments in other activities never get this call.
     */
    open fun onInitialize() {}

    /** Whether this screen may load without a connection; by default the app's offline mode. */
    open fun isOfflineModeEnabled(): Boolean = ColorUtils2.isOfflineMode

    /** Set by screens that sync pending changes (e.g. bookmarks) when the connection comes back. */
    var networkMonitorEnabled: Boolean = false


    /**
     * Set when onInitialize runs and never reset here, so a view recreated from the back stack
     * does not initialize again.
     */
    var loaded = false

    abstract fun getViewModelClass(): Class<VM>

    /**
     * Called on every onCreateView; the returned repository must be the type ViewModelFactory
     * casts to for getViewModelClass(), or creating the ViewModel throws ClassCastException.
     */
    abstract fun getRepository(): R

    abstract fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): B

    // Resolves the configured default language against the available languages and stores its name and title
    fun saveDefaultLanguage(): String {
        // Stays empty when the settings have no default language or nothing matches; the catch
        // block returns whatever was found so far.
        var languageName = ""
        try {
            val languageList = AMSLanguageValue().allLanguages
            var languageTitle = ""

            val defCode = APIData.instance.getSettingsData(requireContext())?.general1?.default_language

            defCode?.let {
                // Only the part before the first underscore is compared, e.g. a default of "en_US"
                // gives "en".
                val lang = it.split("_")[0]

                languageList.forEach { item ->
                    val dLang = item.code.split("-")[0]
                    var dCode = item.code.replace("-", "")
                    // Two-letter codes match any language whose code before the hyphen starts with
                    // them, so "en" matches "en-GB"; longer codes must equal the whole code with
                    // hyphens removed, ignoring case, so "zhHans" matches "zh-Hans".
                    if (lang.length > 2) {
                        if (dCode.equals(lang, true)) {
                            languageName = item.name
                            languageTitle = item.title
                            // return@forEach only ends this lambda call, so the loop keeps going
                            // and a later matching item overwrites the name and title.
                            return@forEach
                        }
                    } else {
                        if (dLang.startsWith(lang, true)) {
                            languageName = item.name
                            languageTitle = item.title
                            return@forEach
                        }
                    }
                }
            }
            // Nothing is written when no language matched, so previously stored values stay.
            if (languageName.isNotEmpty()) {
                val prefs = requireContext().getSharedPreferences(
                    "CMS_SHARED_PREFERENCES",
                    Context.MODE_PRIVATE
                )
                val editor: SharedPreferences.Editor = prefs.edit()
                editor.putString("defLanguageName", languageName)
                editor.apply()


                val prefs2 = requireContext().getSharedPreferences(
                    "CMS_SHARED_PREFERENCES",
                    Context.MODE_PRIVATE
                )
                val editor2: SharedPreferences.Editor = prefs2.edit()
                editor2.putString("defLanguageTitle", languageTitle)
                editor2.apply()
            }
            return languageName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return languageName
    }


    /**
     * Created enabled, so once added to the dispatcher it takes every back press until it is
     * removed.
     */
    inner class BackPressCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            handleBack()
        }
    }

    // Fragments opened from the bottom bar leave the app on back; others return to home
    open fun handleBack() {
        val args = arguments
        try {
            // A fragment that is not visible ignores the press entirely.
            if (isVisible) {
                if (args != null && args.containsKey(API.FROM_BOTTOM)) {
                    val fromBottom = args.getBoolean(API.FROM_BOTTOM)
                    AppLogger.log("Inside acitvity back base")
                    if (isAdded) {
                        if (!fromBottom) {
                            AppLogger.log("Inside acitvity back base 2")
                            navigateHome()
                        } else {
                            // If the host is not HomeActivity the cast throws and MainActivity's
                            // finishAffinity closes the task; if the host is neither, the second
                            // cast throws and the outer catch only prints it.
                            try {
                                (requireActivity() as HomeActivity).showExitPrompt()
                            } catch (e: Exception) {
                                (requireActivity() as MainActivity).finishAffinity()
                            }
                        }
                    }
                } else {
                    // A missing FROM_BOTTOM argument is treated like false.
                    navigateHome()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Does nothing outside HomeActivity, so in other hosts a back press routed here is consumed
     * without any navigation.
     */
    fun navigateHome() {
        if (isAdded) {
            if (requireActivity() is HomeActivity) {
                (requireActivity() as HomeActivity).removeBackFragment(this)
            }
        }
    }

    /**
     * In HomeActivity the activity decides what the left button does; elsewhere only BACK has an
     * effect, popping the parent fragment manager, and other button types are ignored.
     */
    fun handleLeftButton(leftButton: AMSTitleBar.LeftButtonType, fragment: Fragment) {
        try {
            if (isAdded) {
                if (requireActivity() is HomeActivity) {
                    (requireActivity() as HomeActivity).onLeftButtonClick(
                        leftButton,
                        fragment
                    )
                } else {
                    if (leftButton === AMSTitleBar.LeftButtonType.BACK) {
                        parentFragmentManager.popBackStack()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null fragment throws at the !! in the HomeActivity and MainActivity branches and is only
     * printed by the catch; AuthActivity receives it unchanged.
     */
    fun addFragment(fragment: Fragment?) {
        try {
            if (isAdded) {
                AppLogger.log("Inside add Fragment")
                if (requireActivity() is HomeActivity) {
                    (requireActivity() as HomeActivity).addSubFragment(fragment!!)
                } else if (requireActivity() is MainActivity) {
                    val fm: FragmentManager =
                        (requireActivity() as MainActivity).supportFragmentManager
                    val ft = fm.beginTransaction()
                    ft.add(app.valnofen.android.R.id.fragmentContainer, fragment!!)
                    ft.addToBackStack(null)
                    // Committing after the state is saved would throw IllegalStateException, so in
                    // that case the transaction is left uncommitted and the fragment is not shown.
                    if (!fm.isStateSaved) {
                        ft.commit()
                    }
                } else if (requireActivity() is AuthActivity) {
                    (requireActivity() as AuthActivity).addFragment(fragment = fragment)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Outside HomeActivity the argument is not used: the top entry of the parent back stack is
     * popped whichever fragment was passed.
     */
    fun removeFragment(fragment: Fragment) {
        try {
            if (isAdded) {
                AppLogger.log("Inside Remove")
                if (requireActivity() is HomeActivity) {
                    (requireActivity() as HomeActivity).removeBackFragment(fragment)
                } else {
                    parentFragmentManager.popBackStack()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as lifecycle owner, so the dispatcher only calls it while
        // the fragment is at least started and drops it when the fragment is destroyed.
        backCallback = BackPressCallback()
        requireActivity().onBackPressedDispatcher.addCallback(
            this@BaseFragment, backCallback!!
        )
        database = AppDatabase.getInstance(requireContext())
        networkManager = NetworkManager(requireContext())
    }

    /**
     * Final so every subclass keeps this order: binding, onViewInflated, then the ViewModel.
     */
    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = inflateBinding(inflater, container)
        onViewInflated()

        val factory = ViewModelFactory(getRepository())
        // Scoped to this fragment, so a view recreated while the fragment survives gets the
        // existing ViewModel, and the repository from getRepository() is then not used.
        viewModel = ViewModelProvider(this, factory).get(getViewModelClass())

        // Copies the activity's layout direction so right-to-left settings reach the fragment's
        // root view.
        binding.root.layoutDirection = requireActivity().window.decorView.layoutDirection

        return binding.root;
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A hidden fragment gives up back presses so only the shown one handles them; adding again
        // on show puts this callback ahead of earlier ones, because the dispatcher tries the most
        // recently added enabled callback first.
        if (!hidden) {
            if (backCallback != null) {
                requireActivity().onBackPressedDispatcher.addCallback(
                    this, backCallback!!
                )
            }
        } else {
            backCallback?.remove()
        }
    }

    override fun onResume() {
        super.onResume()
        SentryLogcatAdapter.e(this::class.java.name, "RESUMED")
        // Skipped while hidden so a resumed but hidden fragment does not take back presses from
        // the visible one.
        if (backCallback != null && !isHidden) {
            requireActivity().onBackPressedDispatcher.addCallback(
                this@BaseFragment, backCallback!!
            )
        }
    }

    override fun onPause() {
        super.onPause()
        SentryLogcatAdapter.e(this::class.java.name, "PAUSED")
        // Paired with the add in onResume so a paused fragment never receives back presses.
        backCallback?.remove()
    }

    final override fun onDestroy() {
        super.onDestroy()
        SentryLogcatAdapter.e(this::class.java.name, "DESTROYED")
        backCallback?.remove()
    }

    override fun onStart() {
        super.onStart()
        SentryLogcatAdapter.e(this::class.java.name, "STARTED")
    }

    override fun onStop() {
        super.onStop()
        SentryLogcatAdapter.e(this::class.java.name, "STOPPED")
    }

    final override fun onDetach() {
        super.onDetach()
        SentryLogcatAdapter.e(this::class.java.name, "DETACHED")
    }

    /**
     * Only in HomeActivity: hides the activity's floating element for HomeTabFragment and shows it
     * for every other fragment that becomes visible again.
     */
    final override fun onVisibleAgain() {
        Log.d(this::class.java.name, "Visible-------------------------------")


        if ((this as Fragment) is HomeTabFragment) {
            if (requireActivity() is HomeActivity) {
                (requireActivity() as HomeActivity).setFloatingVisibility(View.GONE)
            }
        } else {
            if (requireActivity() is HomeActivity) {
                (requireActivity() as HomeActivity).setFloatingVisibility(View.VISIBLE)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().layoutDirection = requireActivity().window.decorView.layoutDirection
        AppLogger.log("layout in Fragment - ${requireView().layoutDirection}")
        SentryLogcatAdapter.e("Class", javaClass.name + " VIEW CREATED")
        if (isAdded) {
            if (requireActivity() is HomeActivity) {
                // Taken from the activity scope, so all fragments of HomeActivity share one
                // NetworkViewModel; the observer only logs, in debug mode, and stops with the view
                // lifecycle.
                val networkViewModel =
                    ViewModelProvider(requireActivity()).get(NetworkViewModel::class.java)
                networkViewModel?.networkConnection?.observe(viewLifecycleOwner) {
                    if (debugMode) AppLogger.log(
                        "Network Connection STATE - ${
                            it.name
                        }"
                    )
                }
                // Posting runs onInitialize after onViewCreated has returned and the view is
                // attached; the loaded flag keeps it to one run even when the view is recreated.
                view.post {
                    if (!loaded) {
                        loaded = true
                        if (debugMode) AppLogger.log(
                            "onInit: ${this::class.java.name}")
                        onInitialize()
                    }
                    AppLogger.log("layout in Fragment - ${requireView().layoutDirection}")
                }
            }
        }
    }
}
