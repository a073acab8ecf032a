package app.valnofen.android.ui.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import app.font.ColorUtils
import app.valnofen.android.R
import app.valnofen.android.network.API
import com.obvomex.baselibrary.utils.AMSColorUtils
import com.obvomex.baselibrary.utils.CommonUtils

/**
 * Blank screen started after the theme or the language changed: it restarts the app from its
 * launcher screen in a new task, so every screen is built again with the new look. A language
 * change (extra [API.LANG]) needs a connection to load the new texts; offline the user may retry,
 * continue anyway or close.
 */
class EmptyActivity : AppCompatActivity() {
    companion object {
        const val initialProgress = 0
    }

    lateinit var cvMain: ComposeView

    /** Set once the user answered the offline or error prompt. */
    @JvmField
    var actionTaken = false

    /** Why the restart failed, shown by [FallbackContent]. */
    var pendingMessage: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AMSColorUtils.updateColorMode(ColorUtils.getColorMode(this))
        cvMain = ComposeView(this)
        setContentView(cvMain)
        // The same check runs again from the Retry button.
        retry()
    }

    fun retry() {
        // Only a non-empty LANG extra counts as a language change; missing or empty means a theme
        // change.
        val languageChange = !intent.extras?.getString(API.LANG).isNullOrEmpty()
        // A theme change never checks the connection and restarts at once.
        val offline = languageChange && !CommonUtils.checkForInternet(this)
        cvMain.setContent { if (offline) SecondaryContent() else MainContent() }
    }

    /** Restarts the app: its launcher screen in a fresh task, this task cleared. */
    fun proceed() {
        val launch = packageManager.getLaunchIntentForPackage(packageName)
        // getLaunchIntentForPackage returns null when the package has no launcher screen; the
        // prompt then offers only Close.
        if (launch == null) {
            pendingMessage = getString(R.string.something_went_wrong)
            cvMain.setContent { FallbackContent() }
            return
        }
        // CLEAR_TASK only works together with NEW_TASK: the old task and every screen built with
        // the old look is removed.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(launch)
        finish()
    }

    @Composable
    fun MainContent() {
        DownloadContent()
        // Keyed on Unit, the restart starts once while this content stays shown, not on every
        // recomposition.
        LaunchedEffect(Unit) { proceed() }
    }

    @Composable
    fun DownloadContent() {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    }

    /** Offline during a language change. */
    @Composable
    fun SecondaryContent() {
        Prompt(getString(R.string.no_internet), retry = true)
    }

    @Composable
    fun FallbackContent() {
        Prompt(pendingMessage.orEmpty(), retry = false)
    }

    @Composable
    private fun Prompt(message: String, retry: Boolean) {
        Column(
            Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(message)
            Row {
                if (retry) {
                    // Retry checks the connection again, and Okay restarts without it.
                    TextButton(onClick = { actionTaken = true; retry() }) { Text(getString(R.string.retry)) }
                    TextButton(onClick = { actionTaken = true; proceed() }) { Text(getString(R.string.ams_okay)) }
                }
                TextButton(onClick = { actionTaken = true; finish() }) { Text(getString(R.string.close)) }
            }
        }
    }
}
