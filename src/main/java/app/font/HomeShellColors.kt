package app.font

import android.content.Context
import app.valnofen.android.network.APIData
import app.valnofen.android.network.response.settingsResponse.BottomMenuStyle
import app.valnofen.android.network.response.settingsResponse.ButtonColorObject
import com.obvomex.baselibrary.model.AMSColorModel

// Home shell state and colours, read from the settings APIData holds in memory.

private var appInitialized = false
/**
 * Starts true, so the first shell may show the offline dialog.
 */
private var offlineDialogAllowed = true
/**
 * Process-wide. The first isStaticLanguageModelDownloaded call with language enabled sets it, and
 * nothing in this file clears it.
 */
private var staticModelRequested = false

/** Set once HomeActivity has started in this process; a resumed shell without it restarts the app. */
var ColorUtils.isAppInitialize: Boolean
    get() = appInitialized
    set(value) { appInitialized = value }

/** Whether the shell may still show the offline dialog (once per shell). */
var ColorUtils.showOfflineDialog: Boolean
    get() = offlineDialogAllowed
    set(value) { offlineDialogAllowed = value }

/** Side menu pages slide in when true; other sub-pages slide in when false. */
val ColorUtils.isDefaultTransition: Boolean get() = false

/**
 * Read again on each access, so the colours follow whatever settings APIData holds now. A null
 * anywhere in the chain gives null.
 */
private val barStyle: BottomMenuStyle? get() = APIData.getInstance().settingsData?.appearance?.bottom_menu?.bottom_menu_style

/**
 * Only the first colour of the list counts; an empty list gives null.
 */
private fun firstHex(color: ButtonColorObject?): String? = color?.app_data?.colors?.firstOrNull()?.hex

fun ColorUtils.getBottomTextColor(): String? = firstHex(barStyle?.bottom_menu_text_color_object)
fun ColorUtils.getBottomSelectedTextColor(): String? = firstHex(barStyle?.bottom_menu_selected_text_color_object)
fun ColorUtils.getBottomIconColor(): String? = firstHex(barStyle?.bottom_menu_icon_color_object)
fun ColorUtils.getBottomSelectedIconColor(): String? = firstHex(barStyle?.bottom_menu_selected_icon_color_object)
fun ColorUtils.getBottomBorderColor(): String? = firstHex(barStyle?.bottom_menu_border_color_object)
/**
 * Alpha of that same first border colour; null when there is no colour.
 */
fun ColorUtils.getBottomBorderAlpha(): Float? = barStyle?.bottom_menu_border_color_object?.app_data?.colors?.firstOrNull()?.alpha
/**
 * Returns a colour model built from the whole app_data rather than a hex string, and passes null
 * on when the style is missing.
 */
fun ColorUtils.getBottomBackgroundColor(): AMSColorModel = toColorModel(barStyle?.bottom_menu_bg_color_object?.app_data)

/** The header's background: the theme's primary header colour. */
fun ColorUtils.getHeaderBackgroundColor(): AMSColorModel =
    toColorModel(APIData.getInstance().settingsData?.appearance?.base_style?.header_primary_color_object?.app_data)

/** True when no static translation model is needed, or one was already asked for in this process. */
fun AppLogger.isStaticLanguageModelDownloaded(context: Context): Boolean {
    // With language off no model is needed, so this reports it as already there.
    if (!APIData.getInstance().isLanguageEnabled(context)) return true
    // Test-and-set. The first call with language on returns false, so the caller asks for the
    // model once. Every later call returns true.
    val requested = staticModelRequested
    staticModelRequested = true
    return requested
}
