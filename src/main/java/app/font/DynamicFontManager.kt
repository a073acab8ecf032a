package app.font

import android.content.Context
import android.graphics.Typeface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * DynamicFontManager - Manages dynamic font loading and application.
 * 
 * Features:
 * - Downloads fonts from URLs
 * - Caches fonts for offline use
 * - Provides fonts for app-wide use
 */
class DynamicFontManager(private val context: Context) {
    
    companion object {
        @Volatile
        private var instance: DynamicFontManager? = null

        fun getInstance(context: Context): DynamicFontManager =
            instance ?: synchronized(this) {
                // Holds only the application context, so a caller passing an Activity does not
                // keep that Activity alive for the life of the process.
                instance ?: DynamicFontManager(context.applicationContext).also { instance = it }
            }
    }
    
    /**
     * Only setFontUrls compares against these fields; assigning them directly starts no download
     * and is compared against on the next setFontUrls call.
     */
    var headingUrl: String? = null
    var paragraphUrl: String? = null
    
    // Store Typeface objects for dynamic fonts
    private val typefaces = mutableMapOf<String, Typeface>()
    /** The cached typefaces by name, and the current heading/paragraph ones (cleared on app switch). */
    val typefaceCache: MutableMap<String, Typeface> get() = typefaces
    var primaryTypeface: Typeface? = null
    var secondaryTypeface: Typeface? = null
    
    // Create our own coroutine scope
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    
    // OkHttp client for downloading fonts
    private val httpClient = OkHttpClient()
    
    /**
     * Ensure fonts are downloaded if not already cached.
     * 
     * Checks if fonts are already downloaded before attempting to download them.
     */
    suspend fun ensureFontsDownloaded() {
        Logger.log("[DynamicFontManager] \uD83D\uDCE5 === Checking Font Download Status ===")
        
        // Fonts live in app-private storage under a fixed name per role, so a new download
        // overwrites the previous file for that role.
        val fontsDir = File(context.filesDir, "dynamic_fonts")
        fontsDir.mkdirs()
        Logger.log("[DynamicFontManager] \uD83D\uDCC1 Fonts directory: ${fontsDir.absolutePath}")
        
        // Download heading font if URL is provided and not already downloaded
        if (headingUrl != null) {
            Logger.log("[DynamicFontManager] \uD83D\uDD0D Checking heading font: $headingUrl")
            // The cache check needs both the stored URL to match and the stored file to exist; a
            // changed URL or a deleted file triggers a fresh download.
            if (isFontCached("heading_font", headingUrl!!)) {
                Logger.log("[DynamicFontManager] \u2705 Heading font already downloaded")
                getHeadingFontPath()?.let { path -> runCatching { typefaces["heading_font"] = Typeface.createFromFile(path) } }
            } else {
                Logger.log("[DynamicFontManager] \u2B07\uFE0F Heading font not downloaded - starting download")
                val headingFile = File(fontsDir, "heading_font.ttf")
                downloadFont(headingUrl!!, headingFile, "heading_font")
            }
        } else {
            Logger.log("[DynamicFontManager] \u2139\uFE0F No heading font URL provided")
        }
        
        // Download paragraph font if URL is provided and not already downloaded
        if (paragraphUrl != null) {
            Logger.log("[DynamicFontManager] \uD83D\uDD0D Checking paragraph font: $paragraphUrl")
            if (isFontCached("paragraph_font", paragraphUrl!!)) {
                Logger.log("[DynamicFontManager] \u2705 Paragraph font already downloaded")
                getParagraphFontPath()?.let { path -> runCatching { typefaces["paragraph_font"] = Typeface.createFromFile(path) } }
            } else {
                Logger.log("[DynamicFontManager] \u2B07\uFE0F Paragraph font not downloaded - starting download")
                val paragraphFile = File(fontsDir, "paragraph_font.ttf")
                downloadFont(paragraphUrl!!, paragraphFile, "paragraph_font")
            }
        } else {
            Logger.log("[DynamicFontManager] \u2139\uFE0F No paragraph font URL provided")
        }
    }
    
    /**
     * Log final font status.
     */
    fun logFontStatus() {
        Logger.log("[DynamicFontManager] \uD83D\uDCCA === Final Font Status ===")
        
        val headingAvailable = typefaces.containsKey("heading_font")
        val paragraphAvailable = typefaces.containsKey("paragraph_font")
        
        if (headingAvailable) {
            Logger.log("[DynamicFontManager] \u2705 Heading font available: ${typefaces["heading_font"]?.toString()}")
        } else {
            Logger.log("[DynamicFontManager] \u2139\uFE0F Heading font not available - using default")
        }
        
        if (paragraphAvailable) {
            Logger.log("[DynamicFontManager] \u2705 Paragraph font available: ${typefaces["paragraph_font"]?.toString() ?: "null"}")
        } else {
            Logger.log("[DynamicFontManager] \u2139\uFE0F Paragraph font not available - using default")
        }
        
        if (!headingAvailable && !paragraphAvailable) {
            Logger.log("[DynamicFontManager] \u2139\uFE0F No dynamic fonts available - using default fonts")
        } else {
            Logger.log("[DynamicFontManager] \uD83C\uDF89 Dynamic fonts are available and ready to use!")
        }
    }
    
    /**
     * Check if dynamic fonts are already downloaded and cached.
     * 
     * @return True if both heading and paragraph fonts are downloaded, false otherwise
     */
    fun areFontsDownloaded(): Boolean {
        // True only when both roles have a stored path that still exists on disk; a single
        // configured font always yields false here.
        val prefs = context.getSharedPreferences("font_cache_prefs", Context.MODE_PRIVATE)
        val headingFontPath = prefs.getString("heading_font", null)
        val paragraphFontPath = prefs.getString("paragraph_font", null)
        
        return headingFontPath != null && File(headingFontPath).exists() &&
               paragraphFontPath != null && File(paragraphFontPath).exists()
    }
    
    /**
     * Download font from URL and save to file.
     * 
     * @param url Font URL
     * @param file Destination file
     * @param fontName Font name for logging
     */
    private suspend fun downloadFont(url: String, file: File, fontName: String) {
        Logger.log("[DynamicFontManager] \u2B07\uFE0F === Downloading Font: $fontName ===")
        Logger.log("[DynamicFontManager]    URL: $url")
        Logger.log("[DynamicFontManager]    Target file: ${file.absolutePath}")
        
        try {
            // Already on IO when launched from the manager's scope; this keeps the blocking
            // network call off the main thread for any other caller.
            withContext(Dispatchers.IO) {
                val request = Request.Builder().url(url).build()
                httpClient.newCall(request).execute().use { response ->
                    val body = response.body
                    // A failed status or empty body is skipped silently: no file, no typeface and
                    // no preference entries are written for that role.
                    if (response.isSuccessful && body != null) {
                        // The file is written in place, so an exception mid-copy can leave a
                        // partial file, while the preferences still point to the last complete
                        // download.
                        file.outputStream().use { output -> body.byteStream().copyTo(output) }
                        // The typeface map is filled here after a download, and from the cached
                        // file when the cache check succeeds.
                        typefaces[fontName] = Typeface.createFromFile(file)
                        // Remember the file path and its source URL for the cache check
                        context.getSharedPreferences("font_cache_prefs", Context.MODE_PRIVATE)
                            .edit()
                            .putString(fontName, file.absolutePath)
                            .putString("${fontName}_url", url)
                            .apply()
                    }
                }
            }
        } catch (e: Exception) {
            Logger.log("[DynamicFontManager] \u274C Error downloading font: $fontName: ${e.message}")
        }
    }
    
    /**
     * Get heading font Typeface.
     */
    fun getHeadingFont(): Typeface {
        // Falls back to Typeface.DEFAULT, which callers compare by identity to tell whether a
        // dynamic font is loaded.
        val headingFont = typefaces["heading_font"] ?: Typeface.DEFAULT
        Logger.log("[DynamicFontManager] \uD83D\uDD24 Getting heading font: $headingFont")
        return headingFont
    }
    
    /**
     * Get paragraph font Typeface.
     */
    fun getParagraphFont(): Typeface {
        val paragraphFont = typefaces["paragraph_font"] ?: Typeface.DEFAULT
        Logger.log("[DynamicFontManager] \uD83D\uDD24 Getting paragraph font: $paragraphFont")
        return paragraphFont
    }
    
    /**
     * Get heading font file path.
     */
    fun getHeadingFontPath(): String? {
        return try {
            val prefs = context.getSharedPreferences("font_cache_prefs", Context.MODE_PRIVATE)
            val headingFontPath = prefs.getString("heading_font", null)
            if (headingFontPath != null && File(headingFontPath).exists()) {
                Logger.log("[DynamicFontManager] \uD83D\uDCC1 Heading font file found: $headingFontPath")
                headingFontPath
            } else {
                Logger.log("[DynamicFontManager] \u26A0\uFE0F Heading font file not found")
                null
            }
        } catch (e: Exception) {
            Logger.log("[DynamicFontManager] \u274C Error getting heading font file path: ${e.message}")
            null
        }
    }
    
    /**
     * Get paragraph font file path.
     */
    fun getParagraphFontPath(): String? {
        return try {
            val prefs = context.getSharedPreferences("font_cache_prefs", Context.MODE_PRIVATE)
            val paragraphFontPath = prefs.getString("paragraph_font", null)
            if (paragraphFontPath != null && File(paragraphFontPath).exists()) {
                Logger.log("[DynamicFontManager] \uD83D\uDCC1 Paragraph font file found: $paragraphFontPath")
                paragraphFontPath
            } else {
                Logger.log("[DynamicFontManager] \u26A0\uFE0F Paragraph font file not found")
                null
            }
        } catch (e: Exception) {
            Logger.log("[DynamicFontManager] \u274C Error getting paragraph font file path: ${e.message}")
            null
        }
    }
    
    /**
     * Check if font is already cached.
     */
    private fun isFontCached(fontKey: String, url: String): Boolean {
        val prefs = context.getSharedPreferences("font_cache_prefs", Context.MODE_PRIVATE)
        val cachedUrl = prefs.getString("${fontKey}_url", null)
        val cachedPath = prefs.getString(fontKey, null)
        // A null stored URL never equals the non-null argument, so entries without a URL count as
        // not cached.
        return cachedUrl == url && cachedPath != null && File(cachedPath).exists()
    }
    
    /**
     * Set font URLs and trigger download if needed.
     * 
     * @param headingUrl Heading font URL (can be null)
     * @param paragraphUrl Paragraph font URL (can be null)
     * @param callback Callback to execute after fonts are loaded
     */
    fun setFontUrls(headingUrl: String?, paragraphUrl: String?, callback: () -> Unit) {
        Logger.log("[DynamicFontManager] \uD83D\uDD17 === Setting Font URLs ===")
        Logger.log("[DynamicFontManager]    Previous heading URL: ${this.headingUrl ?: "null"}")
        Logger.log("[DynamicFontManager]    New heading URL: ${headingUrl ?: "null"}")
        Logger.log("[DynamicFontManager]    Previous paragraph URL: ${this.paragraphUrl ?: "null"}")
        Logger.log("[DynamicFontManager]    New paragraph URL: ${paragraphUrl ?: "null"}")
        
        // Null counts as a value, so clearing a URL also counts as a change and launches the
        // download pass.
        val headingUrlChanged = this.headingUrl != headingUrl
        val paragraphUrlChanged = this.paragraphUrl != paragraphUrl
        val urlsChanged = headingUrlChanged || paragraphUrlChanged
        
        this.headingUrl = headingUrl
        this.paragraphUrl = paragraphUrl
        
        if (urlsChanged) {
            Logger.log("[DynamicFontManager] \uD83D\uDD04 Font URLs changed - triggering download")
            // Use our own coroutine scope
            scope.launch {
                ensureFontsDownloaded()
                logFontStatus()
                callback.invoke()
            }
        } else {
            Logger.log("[DynamicFontManager] \u2139\uFE0F Font URLs unchanged - no download needed")
            // With unchanged URLs the callback runs at once on the caller's thread, not on the IO
            // scope.
            callback.invoke()
        }
    }
}
