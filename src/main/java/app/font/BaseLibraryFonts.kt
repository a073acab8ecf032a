/*
 * Pushes the singleton DynamicFontManager's cached typefaces into the base library's AMSFontUtils
 * and then notifies registered callbacks. The manager's typeface map is the shared state, so its
 * download step must finish first; otherwise both getters return Typeface.DEFAULT and nothing
 * changes. When a dynamic font is present, each role gets a Typeface and a Compose FontFamily
 * built from the font file on disk, falling back to a bundled resource when the file is absent or
 * building fails. Both formats and the source URLs go to AMSFontUtils before the listeners run.
 */
package app.font

import android.content.Context
import android.graphics.Typeface
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import com.obvomex.baselibrary.utils.AMSFontUtils
import com.obvomex.baselibrary.R
import com.obvomex.baselibrary.utils.CommonUtils

/**
 * Returns Typeface.DEFAULT for a role whose font has not been loaded into the manager's map.
 */
fun getFont(context: Context, heading: Boolean): Typeface {
    val font = if (heading) DynamicFontManager.getInstance(context).getHeadingFont() else DynamicFontManager.getInstance(context).getParagraphFont()
    val type = if (heading) "heading" else "paragraph"
    Logger.log("[DynamicFontManager] \uD83C\uDFA8 Getting $type font: $font")
    return font
}

/**
 * Global callbacks, run in list order only after an update that found at least one dynamic font.
 * Nothing in this file adds or removes entries.
 */
val listeners = mutableListOf<() -> Unit>()

/**
 * Update base library fonts with dynamic fonts.
 */
fun updateBaseLibraryFonts(context: Context) {
    Logger.log("[DynamicFontManager] \uD83D\uDD04 === updateBaseLibraryFonts called ===")
    
    val codecUtils = DynamicFontManager.getInstance(context)
    val headingFont = codecUtils.getHeadingFont()
    val defaultTypeface = Typeface.DEFAULT
    
    // The test uses reference inequality with Typeface.DEFAULT. For example, a loaded heading and
    // a missing paragraph font give true. The update then still proceeds, with DEFAULT as the
    // paragraph typeface.
    val hasDynamicFonts = headingFont != defaultTypeface || codecUtils.getParagraphFont() != defaultTypeface
    
    Logger.log("[DynamicFontManager] \uD83D\uDD0D Checking dynamic fonts availability: ${if (hasDynamicFonts) "\u2705 Available" else "\u2139\uFE0F Not available"}")
    
    if (hasDynamicFonts) {
        Logger.log("[DynamicFontManager] \uD83D\uDD04 Updating base library fonts with dynamic fonts")
        
        // Get both Typeface and FontFamily formats for comprehensive support
        val paragraphTypeface = getFont(context, false) // false = paragraph
        val headingTypeface = getFont(context, true)    // true = heading
        // Every path in this try yields a FontFamily: the dynamic file, the bundled fallback when
        // the file is null or missing, or the same fallback when building throws.
        val paragraphFontFamily = try {
            val paragraphFontFile = FontFiles.paragraphFile(context)
            if (paragraphFontFile != null && paragraphFontFile.exists()) {
                // The paragraph family is declared at Normal weight, while the heading family
                // below uses Bold. Changing one side alone makes the two roles render at different
                // weights.
                val fontFamily = FontFamily(Font(file = paragraphFontFile, weight = FontWeight.Normal, style = FontStyle.Normal))
                CommonUtils.showLogs("[DynamicFontManager] \u2705 Created FontFamily from actual dynamic font file")
                CommonUtils.showLogs("[DynamicFontManager] \uD83D\uDCDD Font file: ${paragraphFontFile.absolutePath}")
                CommonUtils.showLogs("[DynamicFontManager] \uD83C\uDFA8 FontFamily: $fontFamily")
                fontFamily
            } else {
                CommonUtils.showLogs("[DynamicFontManager] \u26A0\uFE0F Font file not found - using fallback")
                FontFamily(Font(resId = R.font.egyptian, weight = FontWeight.Normal, style = FontStyle.Normal))
            }
        } catch (e: Exception) {
            CommonUtils.showLogs("[DynamicFontManager] \u274C Error converting Typeface to FontFamily: ${e.message}")
            FontFamily(Font(resId = R.font.egyptian, weight = FontWeight.Normal, style = FontStyle.Normal))
        }
        
        // This mirrors the paragraph block but uses a different bundled fallback resource, so the
        // two roles can still differ when no files exist.
        val headingFontFamily = try {
            val headingFontFile = FontFiles.headingFile(context)
            if (headingFontFile != null && headingFontFile.exists()) {
                val fontFamily = FontFamily(Font(file = headingFontFile, weight = FontWeight.Bold, style = FontStyle.Normal))
                CommonUtils.showLogs("[DynamicFontManager] \u2705 Created heading FontFamily from actual dynamic font file")
                CommonUtils.showLogs("[DynamicFontManager] \uD83D\uDCDD Font file: ${headingFontFile.absolutePath}")
                CommonUtils.showLogs("[DynamicFontManager] \uD83C\uDFA8 FontFamily: $fontFamily")
                fontFamily
            } else {
                CommonUtils.showLogs("[DynamicFontManager] \u26A0\uFE0F Heading font file not found - using fallback")
                FontFamily(Font(resId = R.font.regular, weight = FontWeight.Bold, style = FontStyle.Normal))
            }
        } catch (e: Exception) {
            CommonUtils.showLogs("[DynamicFontManager] \u274C Error converting heading Typeface to FontFamily: ${e.message}")
            FontFamily(Font(resId = R.font.regular, weight = FontWeight.Bold, style = FontStyle.Normal))
        }
        Logger.log("[DynamicFontManager] \uD83D\uDCDD paragraphTypeface: $paragraphTypeface")
        Logger.log("[DynamicFontManager] \uD83D\uDCDD headingTypeface: $headingTypeface")
        Logger.log("[DynamicFontManager] \uD83D\uDCDD paragraphFontFamily: $paragraphFontFamily")
        Logger.log("[DynamicFontManager] \uD83D\uDCDD headingFontFamily: $headingFontFamily")
        
        // Update fonts with both formats
        if (paragraphFontFamily != null) {
            Logger.log("[DynamicFontManager] \u2705 Successfully got both Typeface and FontFamily formats")
            // These are the URLs last passed to setFontUrls and may be null. They are forwarded
            // unchanged alongside the fonts.
            val paragraphFontUrl = codecUtils.paragraphUrl
            val headingFontUrl = codecUtils.headingUrl
            Logger.log("[DynamicFontManager] \uD83D\uDCDD paragraphFontUrl: ${paragraphFontUrl ?: "null"}")
            Logger.log("[DynamicFontManager] \uD83D\uDCDD headingFontUrl: ${headingFontUrl ?: "null"}")
            // Both typefaces, both families and both URLs are handed over in one call, so the base
            // library receives a consistent pair.
            AMSFontUtils.updateFontsWithBothFormats(paragraphTypeface, headingTypeface, paragraphFontFamily, headingFontFamily, paragraphFontUrl, headingFontUrl)
            Logger.log("[DynamicFontManager] \u2705 Base library fonts updated with both formats and URLs")
        } else {
            Logger.log("[DynamicFontManager] \u26A0\uFE0F Font conversion failed - using legacy method")
            AMSFontUtils.updateCurrentFontWithTypeface(paragraphTypeface)
        }
        
        // Get dynamic font status
        try {
            // This check is for logging only. areFontsDownloaded is true only when both recorded
            // files exist, so it can report false while one dynamic font is in use. Any exception
            // is caught so that notification still happens.
            val isDownloaded = codecUtils.areFontsDownloaded()
            val headingFont = codecUtils.getHeadingFont()
            val paragraphFont = codecUtils.getParagraphFont()
            
            Logger.log("[DynamicFontManager] \uD83D\uDD0D === Dynamic Font Status ===")
            Logger.log("[DynamicFontManager]    Downloaded: $isDownloaded")
            Logger.log("[DynamicFontManager]    Heading font: $headingFont")
            Logger.log("[DynamicFontManager]    Paragraph font: $paragraphFont")
            Logger.log("[DynamicFontManager]    =========================")
        } catch (e: Exception) {
            Logger.log("[DynamicFontManager] \u274C Error checking dynamic font status: ${e.message}")
        }
        
        // Notify all listeners
        Logger.log("[DynamicFontManager] \uD83D\uDD14 Notifying ${listeners.size} font update listeners")
        // Each listener runs on the caller's thread inside its own try, so a listener that throws
        // is logged and the remaining ones still run.
        listeners.forEach { listener ->
            try {
                listener.invoke()
            } catch (e: Exception) {
                Logger.log("[DynamicFontManager] \u274C Error in font update listener: ${e.message}")
            }
        }
    } else {
        // With both fonts equal to DEFAULT, AMSFontUtils is not called and no listener is
        // notified.
        Logger.log("[DynamicFontManager] \u2139\uFE0F No dynamic fonts available - keeping default fonts")
    }
}
