package app.font

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import app.valnofen.android.network.models.NotificationHandler
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * App-wide log, network and date helpers, plus the session flags screens share within one process.
 */
object AppLogger {
    const val TAG = "CMS"

    // Logging is off in the live environment.
    private var loggingOn = true

    @JvmStatic
    fun setEnvironment(environment: String) {
        // Any value other than exactly "live" turns logging on, including "" or "LIVE". Until this
        // is called, logging is on.
        loggingOn = environment != "live"
    }

    @JvmStatic
    @JvmOverloads
    fun log(message: Any?, tag: String = TAG) {
        if (loggingOn) Log.d(tag, message.toString())
    }

    @JvmStatic
    @JvmOverloads
    fun logException(e: Throwable, tag: String = TAG) {
        if (loggingOn) Log.e(tag, e.message, e)
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        // No ConnectivityManager or no active network counts as offline. The check is the internet
        // capability only.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * Server dates ("2025-01-12T09:00:00Z", "2025-01-12 09:00:00" or "2025-01-12", read as UTC)
     * as "12 Jan 2025" in the device locale and time zone; null when blank or unreadable.
     */
    @JvmStatic
    fun formatDate(date: String?): String? {
        val text = date?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        // New parsers are made each call because SimpleDateFormat is not thread-safe. The longest
        // pattern comes first, so a time is not cut off. ParsePosition parsing ignores trailing
        // text such as "Z". E.g. "2025-01-12T23:30:00Z" in UTC+2 shows as "13 Jan 2025".
        for (pattern in arrayOf("yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")) {
            val parser = SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            val parsed = parser.parse(text, ParsePosition(0)) ?: continue
            return SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(parsed)
        }
        return null
    }

    // Unix time in seconds, as text.
    @JvmStatic
    fun getCurrentTimeStamp(): String = (System.currentTimeMillis() / 1000).toString()

    // Stores the chosen store's credentials where SplashFragment reads them; "0" clears them.
    @JvmStatic
    fun saveCredentials(context: Context, clientId: String, clientSecret: String) {
        context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
            .putString("client_id", clientId).putString("client_secret", clientSecret).apply()
    }

    // A store was picked from the multisite list in this run.
    var multisiteEnabled = false
    var currentScreen = ""
    var isFromSplash = false
    var showDefaultMenu = true
    var languageCode = ""

    // A notification opened the app before HomeActivity could handle it.
    var hasPendingNotification = false
    var pendingNotification = NotificationHandler()

    // Icon URL prefixes per icon type, from the settings' aws_url and icon directories.
    var regularIconPrefix = ""
    var lightIconPrefix = ""
    var boldIconPrefix = ""
    var defaultIconPrefix = ""
}

const val TAG = AppLogger.TAG

fun String.log(message: Any?) = if (message is Throwable) AppLogger.logException(message, this) else AppLogger.log(message, this)

fun isNetworkAvailable(context: Context) = AppLogger.isNetworkAvailable(context)

typealias Logger = AppLogger
