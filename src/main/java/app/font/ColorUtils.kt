package app.font

import android.content.Context
import android.content.res.Configuration
import app.valnofen.android.network.API
import app.valnofen.android.network.response.settingsResponse.AppData
import app.valnofen.android.network.response.settingsResponse.SettingsResponse
import com.obvomex.baselibrary.model.AMSColorItem
import com.obvomex.baselibrary.model.AMSColorModel
import com.obvomex.baselibrary.utils.AMSColorUtils

/**
 * App side of the look: portal colours turned into base library colour models, the colour mode,
 * offline mode, layout direction and system bar sizes, shared by all screens of the process.
 */
object ColorUtils {
    private fun prefs(context: Context) = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)

    /** A portal colour (solid or gradient) with all its stops; no colour gives a model without stops. */
    fun toColorModel(appData: AppData?): AMSColorModel = AMSColorModel().apply {
        // Without appData or colours, colorList is null rather than empty.
        colorList = appData?.colors?.mapTo(ArrayList()) { colorItem(it.hex, it.alpha, it.location) }
    }

    /** Text is drawn in one colour: the first stop of the portal colour, or null without one. */
    fun textColorModel(appData: AppData?): AMSColorModel? =
        appData?.colors?.firstOrNull()?.let { AMSColorModel().apply { colorList = arrayListOf(colorItem(it.hex, it.alpha, it.location)) } }

    /** One solid colour; alpha is text such as "1", "0.8" or "1F". */
    fun colorModel(hex: String, alpha: String): AMSColorModel = AMSColorModel().apply {
        // All trailing f/F are trimmed: "1F" gives 1.0 and "0.8" gives 0.8. "", "ff" or unreadable
        // text falls back to opaque 1.
        colorList = arrayListOf(colorItem(hex, alpha.trimEnd('f', 'F').toFloatOrNull() ?: 1f, ""))
    }

    private fun colorItem(hex: String?, alpha: Float?, location: String?) =
        AMSColorItem().apply { this.hex = hex; this.alpha = alpha ?: 1f; this.location = location ?: "" }

    // The names other screens use for the same conversions.
    fun parseColor(appData: AppData?) = toColorModel(appData)
    fun colorModelFrom(appData: AppData?) = toColorModel(appData)
    fun colorModelOf(appData: AppData?) = toColorModel(appData)
    fun toBackgroundColor(appData: AppData?) = toColorModel(appData)
    fun resolveColor(appData: AppData?) = toColorModel(appData)
    fun convertAppColorObjectToAMSColorObject(appData: AppData?) = toColorModel(appData)
    fun textColorModelFrom(appData: AppData?) = textColorModel(appData)
    fun textColorModelOf(appData: AppData?) = textColorModel(appData)
    fun toTextColorModel(appData: AppData?) = textColorModel(appData)
    fun colorModelFromHex(hex: String, alpha: String) = colorModel(hex, alpha)
    fun solidColorModel(hex: String, alpha: String) = colorModel(hex, alpha)
    fun getAMSColorObjectFromHex(hex: String, alpha: String) = colorModel(hex, alpha)
    fun applyAlpha(hex: String, alpha: String) = colorModel(hex, alpha)

    /** The user's choice, stored by the appearance screen; DEFAULT follows the system. */
    fun getColorMode(context: Context): AMSColorUtils.ColorMode {
        val stored = prefs(context).getString(API.THEME, null)
        // Nothing stored, or an unknown string, gives DEFAULT.
        return AMSColorUtils.ColorMode.entries.firstOrNull { it.statusString == stored } ?: AMSColorUtils.ColorMode.DEFAULT
    }

    /** The mode in use, LIGHT or DARK: the choice, with DEFAULT read from the system's night mode. */
    var colorMode = AMSColorUtils.ColorMode.LIGHT
        private set

    fun currentColorModel(context: Context): AMSColorUtils.ColorMode {
        // Kotlin's infix `and` binds tighter than `==`, so the night bits are masked before the
        // comparison.
        val night = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        // colorMode keeps the result of the last call; it is not recomputed on read.
        colorMode = when (val mode = getColorMode(context)) {
            AMSColorUtils.ColorMode.DEFAULT -> if (night) AMSColorUtils.ColorMode.DARK else AMSColorUtils.ColorMode.LIGHT
            else -> mode
        }
        return colorMode
    }

    fun j(context: Context) = currentColorModel(context)

    fun saveColorMode(mode: AMSColorUtils.ColorMode, context: Context) {
        prefs(context).edit().putString(API.THEME, mode.statusString).apply()
    }

    /** After new settings, the base library is set again to the stored colour mode. */
    fun applyColors(settings: SettingsResponse?, context: Context) {
        // settings is not read; only the stored choice is pushed to the base library.
        AMSColorUtils.updateColorMode(getColorMode(context))
    }

    /**
     * Offline mode is on for this run when the settings allow it and a network was there at start:
     * screens then show what the database cached instead of a time-out.
     */
    var offlineMode = false

    fun setOfflineMode(context: Context, on: Boolean) {
        // The app flag and the base library are set together, so they stay in step.
        offlineMode = on
        AMSColorUtils.setOfflineModeEnabled(on)
    }

    // The names other screens read it by.
    @JvmName("offlineModeOn")
    fun getOfflineMode() = offlineMode
    /**
     * Each of these reads offlineMode, so setOfflineMode changes them all.
     */
    val isOfflineMode get() = offlineMode
    val skipNetworkCheck get() = offlineMode
    val demoMode get() = offlineMode
    val isDemo get() = offlineMode
    val debugMode get() = offlineMode
    val isCoroutineEnabled get() = offlineMode
    /** True when colours follow the device's light/dark mode instead of the portal's fixed mode. */
    var dynamicColorSettings = false

    /** The offline mode switch of the settings screen, kept across runs. */
    fun setConnectionState(context: Context, on: Boolean) {
        // This stored switch is separate from offlineMode, the flag for the current run, and
        // defaults to false.
        prefs(context).edit().putBoolean(API.OFFLINE_MODE, on).apply()
    }

    fun isOfflineModeChecked(context: Context) = prefs(context).getBoolean(API.OFFLINE_MODE, false)
    fun checkConnection(context: Context) = isOfflineModeChecked(context)

    /**
     * This means network availability, not a setting.
     */
    fun isEnabled(context: Context) = AppLogger.isNetworkAvailable(context)

    // A language check is waiting; the home screen clears it after each settings result.
    var pendingLanguageCheck = false
    var isRtl = false

    fun setRTL(rtl: Boolean) {
        isRtl = rtl
    }

    // System bar sizes in pixels; the top one falls back to 140 when the system reports none.
    var statusBarHeight = 0
    var navigationHeight = 0

    fun setTopInset(top: Int) {
        statusBarHeight = top
    }

    /**
     * Both delegate to navigationHeight, so writing either one changes all three.
     */
    var bottomInset by ::navigationHeight
    var navigationInset by ::navigationHeight
}

typealias ColorUtils2 = ColorUtils
