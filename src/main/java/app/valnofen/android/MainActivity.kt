/*
 * Acts as the launch activity. It sets up Sentry error reporting, applies the stored color mode
 * and language, and reads credentials and push-notification extras from the starting intent. It
 * then shows either a root-device warning sheet or SplashFragment. handleIntent runs from both
 * onCreate and onNewIntent: a deep link carrying an access_token stores the admin token, opens
 * AuthActivity and sets hasAccessToken, which keeps onCreate from adding the splash.
 * LanguageDownloadProgressView drops download results once notificationHandled is true. onResume
 * lays the window out edge to edge and pads the parent layout by the system bar and keyboard
 * insets.
 */
package app.valnofen.android

import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import app.provider.ProgressLaunchedEffect
import app.valnofen.android.base.BaseActivity
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.models.NotificationHandler
import app.valnofen.android.ui.activities.AuthActivity
import com.obvomex.baselibrary.bottomsheet.BottomSheetCommonFragment
import com.obvomex.baselibrary.bottomsheet.BottomSheetModel
import com.obvomex.baselibrary.floatingIcon.AMSFloatingModel
import com.obvomex.baselibrary.floatingIcon.AMSFloatingView
import com.obvomex.baselibrary.utils.AMSColorUtils
import com.obvomex.baselibrary.utils.AMSLanguageUtils
import com.obvomex.baselibrary.utils.AMSRootChecker
import com.obvomex.baselibrary.utils.CommonUtils
import app.font.AppLogger
import app.font.ColorUtils
import io.sentry.Sentry
import io.sentry.android.core.SentryAndroid
import listeners.BottomSheetClickListener
import app.ui.SplashFragment
import app.util.AppUtils
import kotlinx.coroutines.launch

class MainActivity : BaseActivity() {
    private lateinit var clParent: ConstraintLayout
    private lateinit var rootLayout: RelativeLayout
    lateinit var composeView: ComposeView
    private lateinit var languageProgressView: ComposeView
    /** The language download progress view laid over the splash. */
    val progressOverlay: ComposeView get() = languageProgressView
    lateinit var group: Group
    lateinit var allAps: AMSFloatingView
    private var hasAccessToken = false
    /**
     * Set once, when the activity is constructed. If onCreate later sets API.APPETIZE_BUILD to
     * true from intent extras, this instance still keeps the value it started with.
     */
    private val shouldCheckRoot = !API.APPETIZE_BUILD
    /**
     * Public and never set in this class. While it is true, every download callback in
     * LanguageDownloadProgressView returns without touching progress or calling onSuccess.
     */
    var notificationHandled = false

    @Composable
    fun LanguageDownloadProgressView(
        encodedData: String,
        onSuccess: (Boolean) -> Unit,
        onFailure: () -> Unit,
    ) {

        // Both are kept as MutableState objects rather than only as delegates, so the same
        // instances can be passed to ProgressLaunchedEffect and also written by the download
        // callback.
        val progressState = remember { mutableStateOf(0f) }
        val finishedState = remember { mutableStateOf(false) }
        var progress by progressState
        val scope = rememberCoroutineScope()
        // 45,000 ms split into 100 steps gives 450 ms per step, which is passed as delayMillis.
        val stepDelay = 45_000L / 100
        // Keyed on Unit, so the download starts once when the composable enters composition and is
        // not restarted on recomposition.
        LaunchedEffect(Unit) {
            // Once a notification has been handled the result is dropped.
            AMSLanguageUtils.downloadExplicitly(encodedData) { downloaded ->
                if (!notificationHandled) {
                    // On success, progress jumps to 1f and finishedState is set before the
                    // language is persisted. onSuccess(true) runs only after
                    // downloadLanguageModelIfNeeded calls back. A failed download calls
                    // onSuccess(false) directly.
                    if (downloaded) {
                        progress = 1f
                        finishedState.value = true
                        AMSLanguageUtils.setDownloadedLanguage(encodedData)
                        // onSuccess is launched in the remembered scope. That scope is cancelled
                        // when this composable leaves composition, so a late callback does not
                        // invoke onSuccess after that.
                        AMSLanguageUtils.downloadLanguageModelIfNeeded("Success") { scope.launch { onSuccess(true) } }
                    } else {
                        onSuccess(false)
                    }
                }
            }
        }

        LaunchedEffect(Unit) {
            // A separate effect runs alongside the download. It shares progressState and
            // finishedState with the download callback, so both can affect the progress shown.
            ProgressLaunchedEffect(
                delayMillis = stepDelay,
                finishedState = finishedState,
                progressState = progressState,
            )
        }

        // Smooths each change of progress over a 100 ms linear tween. A jump from 0.4f to 1f is
        // therefore drawn as a short sweep rather than a snap.
        val animatedProgress by animateFloatAsState(
            targetValue = progress,
            animationSpec = tween(100, easing = LinearEasing),
        )

        // The transparent full-size box lets the splash show through. The indicator sits in a 60
        // dp circle placed 80 dp above the bottom edge.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Transparent),
            contentAlignment = Alignment.BottomCenter,
        ) {
            Box(
                modifier =
                    Modifier
                        .padding(bottom = 80.dp)
                        .size(60.dp)
                        .clip(CircleShape)
                        .background(Color(android.graphics.Color.parseColor("#1F1F1F")).copy(alpha = 0.2f)),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(
                    progress = { animatedProgress },
                    modifier = Modifier.size(30.dp),
                    color = Color(android.graphics.Color.parseColor("#FFFFFF")),
                    trackColor = Color(android.graphics.Color.parseColor("#000000")).copy(alpha = 0.2f),
                )
            }
        }
    }

    /**
     * Always hides the progress group. allAps becomes visible only when CommonUtils reports
     * internet access and API.IS_DEMO is true; in every other case it stays gone.
     */
    fun updateFloatingViewVisibility() {
        group.visibility = View.GONE
        if (CommonUtils.checkForInternet(this)) {
            if (API.IS_DEMO) {
                allAps.visibility = View.VISIBLE
            } else {
                allAps.visibility = View.GONE
            }
        } else {
            allAps.visibility = View.GONE
        }
    }

    /**
     * Acts only when the intent's URI scheme equals R.string.app_scheme and the URI has an
     * access_token query parameter. For a link ending in ?access_token=abc, "abc" goes into
     * API.AMSAdminToken and into the encrypted prefs under "admin_token". The type "Bearer" goes
     * into the plain CMS_SHARED_PREFERENCES under "admin_token_type".
     */
    private fun handleIntent(intent: Intent?) {
        val data = intent?.data
        if (data != null && data.scheme == getString(R.string.app_scheme)) {
            val accessToken = data.getQueryParameter("access_token")
            if (accessToken != null) {
                // onCreate reads this flag after calling handleIntent and skips adding
                // SplashFragment when it is set.
                hasAccessToken = true
                val i = Intent(applicationContext, AuthActivity::class.java)
                val bundle = Bundle()
                bundle.putBoolean("FromStartUp", false)
                i.putExtras(bundle)
                API.AMSAdminToken = accessToken
                API.AMSAdminTokenType = "Bearer"
                (applicationContext as MainApplication).encryptedSharedPrefs.putString(
                    "admin_token",
                    accessToken,
                )
                val type = API.AMSAdminTokenType
                val sp = getSharedPreferences("CMS_SHARED_PREFERENCES", MODE_PRIVATE)
                val editor = sp.edit()
                editor.putString("admin_token_type", type)
                editor.apply()
                // CLEAR_TOP removes any activities above an existing AuthActivity in the task.
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(i)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Only "live" is renamed, to "production". The other listed values map to themselves, and
        // any unlisted value passes through unchanged because sentryEnv starts as
        // API.AMS_ENVIRONMENT.
        var sentryEnv = API.AMS_ENVIRONMENT
        var AMS_ENVIRONMENT = API.AMS_ENVIRONMENT
        when (AMS_ENVIRONMENT) {
            "live" -> { sentryEnv = "production" }
            "test" -> { sentryEnv = "test" }
            "stage" -> { sentryEnv = "stage" }
            "dev" -> { sentryEnv = "dev" }
        }

        // Runs before super.onCreate and before the intent extras can override
        // API.AMS_ENVIRONMENT, so Sentry keeps the environment read at this point. A trace sample
        // rate of 1.0 records every transaction. Screenshots are attached to events; the view
        // hierarchy is not.
        SentryAndroid.init(this) { options ->
            options.dsn = API.SENTRY_DSN
            options.environment = sentryEnv
            options.tracesSampleRate = 1.0
            options.isAnrEnabled = true
            options.isAttachViewHierarchy = false

            options.isEnableUserInteractionTracing = true
            options.isAttachScreenshot = true
        }
        Sentry.configureScope { scope ->
            scope.setTag("feature", "main")
        }
        // On Android 12 and later, the theme and installSplashScreen are applied before
        // super.onCreate, which the splash screen API requires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            setTheme(R.style.Theme_CMS)
            installSplashScreen()
        }
        super.onCreate(savedInstanceState)
        // Applied before any layout is inflated, so the views pick up the current color mode.
        AMSColorUtils.updateColorMode(ColorUtils.getColorMode(this))
        handleIntent(intent)

        AppLogger.isFromSplash = true

        // Cleared on every launch, so the language-enabled state is not carried over from an
        // earlier run.
        APIData.getInstance().isLanguageEnabled = null
        val selectedLang = API.LANG
        // The preference key is the value of API.LANG, with "0" returned when nothing is stored
        // under it.
        setAppLanguage(
            this.getSharedPreferences(
                "CMS_SHARED_PREFERENCES",
                MODE_PRIVATE
            ).getString(selectedLang, "0").toString(),
            true,
        )
        API.UDID = Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID)

        // All three extras are forced non-null. If one is missing, the exception is swallowed by
        // the empty catch, so nothing is saved and API.AMS_ENVIRONMENT keeps its value.
        // Credentials, environment and APPETIZE_BUILD change only when both the ID and the secret
        // are non-empty.
        try {
            val value: Bundle? = intent?.extras
            value?.let {
                if (it.containsKey("AmsClientID")) {
                    val AMS_CLIENT_ID = intent.getStringExtra("AmsClientID")!!
                    val AMS_CLIENT_SECRET = intent.getStringExtra("AmsClientSecret")!!
                    val AMS_ENV = intent.getStringExtra("AMSEnvironment")!!

                    if (AMS_CLIENT_ID.isNotEmpty() && AMS_CLIENT_SECRET.isNotEmpty()) {
                        AppLogger.saveCredentials(this, AMS_CLIENT_ID, AMS_CLIENT_SECRET)
                        API.AMS_ENVIRONMENT = AMS_ENV
                        API.APPETIZE_BUILD = true

                    }
                } else {
                    API.AMS_ENVIRONMENT
                }
            } ?: API.AMS_ENVIRONMENT
        } catch (_: Exception) {
        }

        // Each lookup is forced non-null, so a layout without one of these ids throws here.
        setContentView(R.layout.activity_main)
        clParent = findViewById<ConstraintLayout>(R.id.parentLayout)!!
        val splashLogo = findViewById<ImageView>(R.id.splashLogo)
        rootLayout = findViewById<RelativeLayout>(R.id.rootAppLayout)!!
        composeView = findViewById<ComposeView>(R.id.composeView)!!
        languageProgressView = findViewById<ComposeView>(R.id.languageProgressView)!!
        group = findViewById<Group>(R.id.progressGroup)!!
        allAps = findViewById<AMSFloatingView>(R.id.floatingView)!!
        // Starts hidden. It is shown only through updateFloatingViewVisibility, which the icon
        // click runs after fetching app settings.
        allAps.visibility = View.GONE
        val floatingModel = AMSFloatingModel()
        floatingModel.apply {
            viewBackgroundColor = ColorUtils.applyAlpha("#3064F9",
                "0.8")
        }
        allAps.createFloatIcon(floatingModel, R.drawable.ams_ic_support)
        allAps.setOnIconClick(clParent, null, this) { b ->
            if (b) {
                CustomBrowserConfig.getAppSettings(this)
                updateFloatingViewVisibility()
            }
        }

        // Skipped when shouldCheckRoot is false. On a rooted device, this branch shows the warning
        // sheet instead of the splash.
        if (shouldCheckRoot && AMSRootChecker.isDeviceRooted(this)) {
            var message = getString(R.string.root_message)
            var positiveButtonText = getString(R.string.ams_okay)
            var title = getString(R.string.root_title)
            val languageUtils = AMSLanguageUtils

            // Each callback replaces its string with the translated text. The model below reads
            // the three variables when it is built, so it holds the translations only if these
            // callbacks have already run by then.
            languageUtils.downloadLanguageStaticModel(message) { result ->
                message = result
            }
            languageUtils.downloadLanguageStaticModel(positiveButtonText) { result ->
                positiveButtonText = result
            }
            languageUtils.downloadLanguageStaticModel(title) { result ->
                title = result
            }
            val bottomSheetCommonFragment = BottomSheetCommonFragment()
            val bundle = Bundle()
            bundle.putString("bottom_sheet", "root")
            bottomSheetCommonFragment.arguments = bundle
            val bottomSheetModel = BottomSheetModel()
            bottomSheetModel.apply {
                dialogTitle = title
                dialogDescription = message
                this.positiveButtonText = positiveButtonText
                // The sheet cannot be dismissed by tapping outside it, so the user has to use its
                // button.
                cancellableOnTouchOutside = false
            }
            bottomSheetCommonFragment.setConfig(bottomSheetModel)

            bottomSheetCommonFragment.show(
                supportFragmentManager,
                bottomSheetCommonFragment.tag,
            )
            // The click listener is attached after show has been requested.
            bottomSheetCommonFragment.setListener(BottomSheetClickListener())
        } else if (!hasAccessToken) {
            // Reached only on a device that is not rooted (or not checked) and when no access
            // token arrived via the deep link. FromSkip is copied from the intent into the
            // fragment arguments, with false when it is absent.
            val transaction = supportFragmentManager.beginTransaction()
            // My Apps' Skip starts this activity with FromSkip, which splash reads from its arguments.
            transaction.add(R.id.fragmentContainer, SplashFragment().apply {
                arguments = Bundle().apply { putBoolean("FromSkip", intent.getBooleanExtra("FromSkip", false)) }
            })
            transaction.commit()
        }

        val defaultClientId = AppUtils.readPreference("default_client_id", this)
        val defaultClientSecret = AppUtils.readPreference("default_client_secret", this)
        // The default credentials are written only when both stored values equal "0". Once saved,
        // later launches keep them even if the API values change.
        if (defaultClientId == "0" && defaultClientSecret == "0") {
            AppUtils.saveToken(API.AMS_CLIENT_ID, "default_client_id", this)
            AppUtils.saveToken(API.AMS_CLIENT_SECRET, "default_client_secret", this)
        }

        val extras = intent.extras
        // The branch is entered only when item_title is present. Each other field goes through
        // toString, so a missing extra becomes the text "null", except open_in_external_browser,
        // which falls back to "".
        if (extras != null && extras.containsKey("item_title")) {
            val notificationHandler = NotificationHandler()
            notificationHandler.item_title = extras.getString("item_title").toString()
            notificationHandler.item_id = extras.getString("item_id").toString()
            notificationHandler.slug = extras.getString("slug").toString()
            notificationHandler.item_type = extras.getString("item_type").toString()
            notificationHandler.web_view_url = extras.getString("web_view_url").toString()
            notificationHandler.post_type = extras.getString("post_type").toString()
            notificationHandler.rest_base = extras.getString("rest_base").toString()
            notificationHandler.open_in_external_browser = extras.getString("open_in_external_browser")?.toString()?:""
            val valueFound =
                extras.containsKey("item_title") or extras.containsKey("item_id") or
                    extras.containsKey("slug") or extras.containsKey("item_type") or
                    extras.containsKey("web_view_url") or
                    extras.containsKey("post_type") or
                    extras.containsKey("rest_base")
            if (valueFound) {
                // The notification is parked in AppLogger rather than acted on here, so other code
                // can pick it up after startup.
                AppLogger.pendingNotification = notificationHandler
                AppLogger.hasPendingNotification = true
            }
        } else if (AppLogger.hasPendingNotification) {
            AppLogger.log("Inside Notification")
        } else {
            AppLogger.hasPendingNotification = false
        }
    }
    /**
     * A new intent reruns only the deep-link token handling; notification extras and FromSkip are
     * read in onCreate alone.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    @Suppress("DEPRECATION")
    override fun onResume() {
        super.onResume()
        // The new flags are ORed into the existing ones, so flags set elsewhere survive. The
        // layout extends under the status and navigation bars, and the status bar icons are drawn
        // dark for a light background.
        window.decorView.systemUiVisibility =
            (window.decorView.systemUiVisibility
              or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
              or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
              or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        window.navigationBarColor = android.graphics.Color.TRANSPARENT

        // With decorFitsSystemWindows false, the window does not inset the content, so the
        // listener below has to pad the parent itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val rect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(rect)
        // Padding is reapplied on every inset change. The bottom adds the system bar and keyboard
        // insets together: a 48 px navigation bar plus an 800 px keyboard gives 848 px. Returning
        // CONSUMED stops the insets from reaching the children of clParent.
        ViewCompat.setOnApplyWindowInsetsListener(clParent) { v, insets ->
            val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            v.setPadding(
                systemInsets.left,
                systemInsets.top,
                systemInsets.right,
                systemInsets.bottom + imeInsets.bottom,
            )
            WindowInsetsCompat.CONSUMED
        }
    }
}
