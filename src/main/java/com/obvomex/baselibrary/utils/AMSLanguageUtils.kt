/*
 * Translates app strings and HTML on the device with ML Kit, using shared state in one singleton:
 * an enable flag, an auto-translate flag, a source language, a target language
 * (downloadedLanguage) and an optional customTranslationMap. Most entry points check the flags
 * first and then try the custom map. After that they either call translateAndCacheText, which
 * looks text up in the database behind TranslationDao and stores new results there, or call ML Kit
 * directly when no context was given through init or setAppContext. HTML is parsed with Jsoup:
 * scheme-less links get https, RTL targets get dir and alignment changes, and each text node is
 * translated in place. Callers must set the languages, enable translation and call init before any
 * entry point does more than return its input.
 */
package com.obvomex.baselibrary.utils

import android.content.Context
import android.content.Intent
import android.util.Log
import com.obvomex.baselibrary.database.LanguageDatabase
import com.obvomex.baselibrary.database.OriginalTextEntity
import com.obvomex.baselibrary.database.TranslationDao
import com.obvomex.baselibrary.database.TranslationEntity
import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.nl.languageid.LanguageIdentification
import com.google.mlkit.nl.languageid.LanguageIdentificationOptions
import com.google.mlkit.nl.translate.TranslateLanguage
import com.google.mlkit.nl.translate.TranslateRemoteModel
import com.google.mlkit.nl.translate.Translation
import com.google.mlkit.nl.translate.Translator
import com.google.mlkit.nl.translate.TranslatorOptions
import io.sentry.android.core.SentryLogcatAdapter
import java.util.Locale
import java.util.regex.Pattern
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup
import org.jsoup.nodes.Element

/**
 * Every field below is process-wide, so all callers share one set of languages, flags, database
 * handle and translator.
 */
object AMSLanguageUtils {

    // Custom translation mappings - override default translations when specific text is found
    // Structure: "source text" (case-insensitive) -> { "target_language" -> "custom translation", "all" -> "fallback" }
    @JvmField
    var customTranslationMap: Map<String, Map<String, String>>? = null

    /**
     * Master switch. When false, the translate, HTML and transliterate entry points return their
     * input unchanged, and both model methods report false. downloadLanguageModelWithSourceString
     * does not read it.
     */
    private var isLanguageEnabled = false
    /**
     * Read only by downloadLanguageStaticModel. There it lets a same-language setup still
     * translate the string from English.
     */
    private var isAutoTranslateEnabled = false
    /**
     * Read and written only through isTranslate() and setTranslate() in this object.
     */
    private var isTranslate = false
    /**
     * Language code of the incoming text. Translators built below read it at call time, so
     * setSourceLanguage affects the next call without any rebuild.
     */
    private var sourceLanguage = TranslateLanguage.ENGLISH
    /**
     * Target language code the user picked. changeLanguage and setDownloadedLanguage write it, and
     * every path compares against it.
     */
    private var downloadedLanguage = TranslateLanguage.ENGLISH
    /**
     * Built once as English to English when the object loads. initTranslator and
     * downloadLanguageModelIfNeeded replace it. Setters alone do not.
     */
    private var options =
        TranslatorOptions.Builder().setSourceLanguage(sourceLanguage)
            .setTargetLanguage(downloadedLanguage).build()
    /**
     * Shared client used only by downloadLanguageModelIfNeeded. Other paths create and close a
     * short-lived client for each translation.
     */
    private var translator: Translator = Translation.getClient(options)

    /**
     * Used only by isDBExists as the file name passed to getDatabasePath.
     */
    private var langDBString = "language-database"
    /**
     * Created lazily by translateAndCacheText or clearLanguageTable, then reused on later calls.
     */
    private var db: LanguageDatabase? = null
    /**
     * Taken again from db on every translateAndCacheText call, so a value passed to setDao is
     * replaced on the next cached translation.
     */
    private var dao: TranslationDao? = null

    // Application context used for the translation cache
    private var appContext: Context? = null

    /**
     * Stores the context as given. A non-null value switches the translate entry points to the
     * database-backed path.
     */
    fun init(context: Context) {
        appContext = context
    }

    // Rebuilds the shared translator from the current languages
    fun initTranslator() {
        // Call this after changing sourceLanguage or downloadedLanguage, so the shared translator
        // matches them. changeLanguage calls it for you.
        options = TranslatorOptions.Builder()
            .setSourceLanguage(sourceLanguage)
            .setTargetLanguage(downloadedLanguage)
            .build()
        translator = Translation.getClient(options)
    }

    fun identifyLanguage(text: String, identity: (Pair<Boolean, String>) -> Unit) {
        // A new identifier client is made on every call. With a 0.9 threshold, ML Kit reports
        // "und" as a success when no language reaches that confidence.
        val languageIdentifier = LanguageIdentification.getClient(
            LanguageIdentificationOptions.Builder()
                .setConfidenceThreshold(0.9f)
                .build()
        )

        languageIdentifier.identifyLanguage(text)
            .addOnSuccessListener { languageCode ->
                identity.invoke(Pair(true, languageCode))
            }
            .addOnFailureListener {
                // A failed task gives false with an empty code, so callers must check the Boolean
                // before using the code.
                identity.invoke(Pair(false, ""))
            }
    }

    fun isDBExists(): Boolean {
        // Without init, appContext is null and this returns false even if the file exists.
        return appContext?.getDatabasePath(langDBString)?.exists() == true
    }

    /**
     * Translates from sourceLanguage to downloadedLanguage. The order is: blank check,
     * empty-language defaults, enable check, same-language custom lookup, then the cached or
     * uncached translation. The callback gets the input whenever a step skips or fails.
     */
    fun downloadLanguageModel(string: String, translation: (String) -> Unit) {

        // Whitespace-only input such as "   " goes back unchanged before any flag is checked.
        if (string.trim().isEmpty()) {
            translation.invoke(string)
        } else {

            // Default to English when a language is not set
            if (sourceLanguage.isEmpty()) sourceLanguage = TranslateLanguage.ENGLISH
            // Defaulting writes to the shared fields, so an empty language stays English for every
            // later call until a setter changes it.
            if (downloadedLanguage.isEmpty()) downloadedLanguage = TranslateLanguage.ENGLISH

            // Disabled translation is logged as an error event and the input is handed back at
            // once.
            if (!isLanguageEnabled || string.isEmpty()) {
                SentryLogcatAdapter.e("Language Skipped", "$isLanguageEnabled - $string")
                translation.invoke(string)
                return
            }

            // With equal languages no ML Kit call is made; only the custom map can change the
            // text. Example: map {"Cart": {"all": "Basket"}} with en to en returns "Basket".
            if (sourceLanguage == downloadedLanguage) {
                customTranslationForDownloadedLanguage(string)?.let {
                    translation.invoke(it)
                    return
                }
                translation.invoke(string)
                return
            }

            // Has context -> attempt cache-backed translation for main readable content
            val context = appContext
            if (context != null) {
                // The cached path runs on the IO dispatcher because translateAndCacheText does
                // database work. The scope is created per call.
                CoroutineScope(Dispatchers.IO).launch {
                    val cachedTranslation =
                        translateAndCacheText(string, sourceLanguage, downloadedLanguage, context)
                    // Switching to Main means the callback always runs on the main thread on this
                    // path.
                    withContext(Dispatchers.Main) {
                        translation.invoke(cachedTranslation)
                    }
                }
            } else {
                // No context -> no caching
                translateWithoutCaching(
                    string = string,
                    sourceLanguage = sourceLanguage,
                    targetLanguage = downloadedLanguage
                ) { translated ->
                    translation.invoke(translated)
                }
            }
        }

    }

    /**
     * No enable check, custom-map lookup or cache here. It translates from the given source to
     * downloadedLanguage and gives back the input if the task fails.
     */
    fun downloadLanguageModelWithSourceString(
        string: String,
        source: String,
        translation: (String) -> Unit
    ) {
        // Translator for the given source language; the shared translator stays unchanged
        val sourceSpecificOptions = TranslatorOptions.Builder()
            .setSourceLanguage(source)
            .setTargetLanguage(downloadedLanguage)
            .build()
        // A client of its own lets one call use a different source without touching options or
        // translator.
        val sourceSpecificTranslator = Translation.getClient(sourceSpecificOptions)

        // The complete listener runs after either the success or the failure listener, so the
        // client is closed once on both outcomes.
        sourceSpecificTranslator.translate(string)
            .addOnSuccessListener { translated ->
                translation.invoke(translated)
            }
            .addOnFailureListener { e ->
                translation.invoke(string)
                SentryLogcatAdapter.e("MLKitError", "Translation failed $e")
            }
            .addOnCompleteListener { sourceSpecificTranslator.close() }
    }

    /**
     * Handles strings written in English. The source is always English when translating, whatever
     * sourceLanguage holds. Example: target "fr", source "fr": with auto-translate off only the
     * custom map applies, with it on the string goes from English to French.
     */
    fun downloadLanguageStaticModel(string: String, translation: (String) -> Unit) {
        // Unlike downloadLanguageModel, blank but non-empty text passes this check and can reach
        // translation.
        if (!isLanguageEnabled || string.isEmpty()) {
            translation.invoke(string)
        } else {
            SentryLogcatAdapter.e(
                "Source- en",
                "$string - $downloadedLanguage"
            )
            // With an English target the string is never sent to ML Kit. Only a custom entry for
            // "en" or "all" can replace it.
            if (TranslateLanguage.ENGLISH == downloadedLanguage) {
                resolveCustomTranslation(string, TranslateLanguage.ENGLISH)?.let {
                    translation.invoke(it)
                    return
                }
                translation.invoke(string)
            } else if (((sourceLanguage == downloadedLanguage) && isAutoTranslateEnabled) || (sourceLanguage != downloadedLanguage)) {
                // Reached when the languages differ, or when they are equal, auto-translate is on
                // and the target is not English.
                val context = appContext
                if (context != null) {
                    CoroutineScope(Dispatchers.IO).launch {
                        val cachedTranslation = translateAndCacheText(
                            string,
                            TranslateLanguage.ENGLISH,
                            downloadedLanguage,
                            context
                        )
                        withContext(Dispatchers.Main) {
                            translation.invoke(cachedTranslation)
                        }
                    }
                } else {
                    translateWithoutCaching(
                        string = string,
                        sourceLanguage = TranslateLanguage.ENGLISH,
                        targetLanguage = downloadedLanguage
                    ) { translated ->
                        translation.invoke(translated)
                    }
                }
            } else {
                // Reached only when source equals target, auto-translate is off and the target is
                // not English.
                customTranslationForDownloadedLanguage(string)?.let {
                    translation.invoke(it)
                    return
                }
                translation.invoke(string)
            }
        }
    }

    /**
     * Sends a name through the same translation path as other text, returning the name itself when
     * skipped or on any exception.
     */
    fun transliterateName(
        name: String,
        callback: (String) -> Unit
    ) {

        // An English target skips the name even when sourceLanguage is something else.
        if (!isLanguageEnabled || downloadedLanguage.isEmpty() || downloadedLanguage == TranslateLanguage.ENGLISH) {
            callback(name)
            return
        }

        // Checked after the flags, so a blank name still comes back unchanged through this
        // callback on the calling thread.
        if (name.isBlank()) {
            callback(name)
            return
        }

        // Use cache-backed approach only when DB context is available.
        val context = appContext
        // translateAndCacheText catches its own exceptions, so the catch below mostly covers the
        // Main dispatch. It still guarantees one callback.
        if (context != null) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val translatedName =
                        translateAndCacheText(name, sourceLanguage, downloadedLanguage, context)
                    withContext(Dispatchers.Main) {
                        callback(translatedName)
                    }
                } catch (e: Exception) {
                    android.util.Log.e("Transliteration", "Error transliterating name", e)
                    withContext(Dispatchers.Main) {
                        callback(name) // Return original name on error
                    }
                }
            }
        } else {
            // No context -> no caching
            android.util.Log.d(
                "Transliteration",
                "🔄 Transliterating name (no cache): '$name' to '$downloadedLanguage'"
            )
            // Without a context, translateTextWithMLKit reads the shared languages when it runs,
            // not when this method was called.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // Checks the custom map for downloadedLanguage first. If ML Kit fails, it
                    // returns the name.
                    val translatedName = translateTextWithMLKit(name)
                    withContext(Dispatchers.Main) {
                        callback(translatedName)
                    }
                } catch (e: Exception) {
                    SentryLogcatAdapter.e("Transliteration", "Error transliterating name", e)
                    withContext(Dispatchers.Main) {
                        callback(name) // Return original name on error
                    }
                }
            }
        }
    }

    // Public entry point for HTML translation
    fun translateHTML(html: String, callback: (String) -> Unit) {
        // Logs the state that decides whether translation will be skipped, then applies the same
        // early exits as the other entry points.
        android.util.Log.d("HTMLTranslation", "=== HTML Translation Request ===")
        android.util.Log.d("HTMLTranslation", "isLanguageEnabled: $isLanguageEnabled")
        android.util.Log.d("HTMLTranslation", "sourceLanguage: '$sourceLanguage'")
        android.util.Log.d("HTMLTranslation", "downloadedLanguage: '$downloadedLanguage'")

        // Whitespace-only HTML is returned untouched.
        if (html.trim().isEmpty()) {
            android.util.Log.d("HTMLTranslation", "❌ Skipping: HTML is empty")
            callback.invoke(html)
            return
        }

        // Check if language translation is disabled at the start
        if (!isLanguageEnabled) {
            android.util.Log.d("HTMLTranslation", "❌ Skipping: Language translation is disabled (isLanguageEnabled = false)")
            callback.invoke(html)
            return
        }

        // Check if languages are properly configured
        if (sourceLanguage.isEmpty() || downloadedLanguage.isEmpty()) {
            android.util.Log.d("HTMLTranslation", "❌ Skipping: Source or target language is empty")
            callback.invoke(html)
            return
        }

        // Equal languages are not skipped here. Each text node still goes through
        // translateTextWithMLKit, so the custom map applies and otherwise ML Kit is called with
        // the same source and target.
        if (sourceLanguage == downloadedLanguage) {
            android.util.Log.d(
                "HTMLTranslation",
                "✅ Same source and target ('$sourceLanguage'); per text node: [customTranslationMap] then ML if needed"
            )
        } else {
            android.util.Log.d("HTMLTranslation", "✅ Starting HTML translation from '$sourceLanguage' to '$downloadedLanguage'")
        }

        // The parse and per-node translation run on IO. The result is delivered once on Main.
        CoroutineScope(Dispatchers.IO).launch {
            val translatedHTML = translateHTMLInternal(html, downloadedLanguage)
            withContext(Dispatchers.Main) {
                callback.invoke(translatedHTML)
            }
        }
    }

    /**
     * targetLanguage only decides the RTL step. Text nodes are translated with the shared
     * sourceLanguage and downloadedLanguage. Any exception in the pipeline returns the input HTML.
     */
    internal suspend fun translateHTMLInternal(html: String, targetLanguage: String): String {
        return try {
            android.util.Log.d(
                "HTMLTranslation",
                "Original HTML: ${html.take(200)}..."
            ) // DEBUG: original HTML
            // Jsoup wraps fragments in html, head and body. Only the body's inner HTML is
            // returned, so those wrappers and any head content are dropped.
            val doc = Jsoup.parse(html)
            // Turning off pretty printing keeps the input's whitespace and line breaks in the
            // output instead of re-indenting.
            doc.outputSettings().prettyPrint(false)

            // Normalize anchor hrefs to absolute URLs with https:// when scheme is missing
            try {
                val anchors = doc.select("a[href]")
                for (a in anchors) {
                    val original = a.attr("href").trim()
                    if (original.isEmpty()) continue

                    val lower = original.lowercase()
                    val hasHttpScheme = lower.startsWith("http://") || lower.startsWith("https://")
                    val hasOtherScheme = lower.startsWith("mailto:") ||
                            lower.startsWith("tel:") ||
                            lower.startsWith("sms:") ||
                            lower.startsWith("javascript:") ||
                            lower.startsWith("#")

                    if (hasHttpScheme || hasOtherScheme) continue

                    val normalized = if (original.startsWith("//")) {
                        "https:${original}"
                    } else {
                        "https://${original}"
                    }
                    android.util.Log.d("HTMLTranslation", "Normalized href: '$original' -> '$normalized'") // DEBUG
                    a.attr("href", normalized)
                }
            } catch (e: Exception) {
                // A failure while rewriting links is logged and the pipeline continues with
                // whatever anchors were already changed.
                SentryLogcatAdapter.e("HTMLTranslation", "Failed to normalize anchor hrefs", e)
            }

            // Alignment is flipped before translation, so it works on the original markup and
            // attributes.
            if (isRTLLanguage(targetLanguage)) {
                flipTextAlignmentForRTL(doc.body())
            }

            // DIRECT translation without placeholders (translate text nodes only, preserve all HTML)
            translateTextNodes(doc.body())

            // The result is built from the same document tree after text nodes were changed in
            // place.
            val result = doc.body().html()
            android.util.Log.d(
                "HTMLTranslation",
                "Translated HTML: ${result.take(200)}..."
            ) // DEBUG: translated HTML
            result
        } catch (e: Exception) {
            SentryLogcatAdapter.e("HTMLTranslation", "Error in translation pipeline", e)
            // Parse or translation exceptions hand back the unmodified input, including
            // unnormalized links.
            html // fallback: return original
        }
    }

    // Direct translation of text nodes without placeholders
    private suspend fun translateTextNodes(element: org.jsoup.nodes.Element) {
        // Walks the tree depth-first and awaits each translation in turn, so one ML Kit call runs
        // at a time per document. Only text nodes and elements are visited. Comments and script or
        // style content, which Jsoup keeps as data nodes, are not translated.
        for (child in element.childNodes()) {
            when (child) {
                is org.jsoup.nodes.TextNode -> {
                    // wholeText keeps the raw whitespace. Example: "\n  Hello  " gives leading "\n
                    // ", text "Hello" and trailing "  ", and the translation is wrapped back in
                    // the same whitespace.
                    val wholeText = child.wholeText
                    val trimmedText = wholeText.trim()

                    if (trimmedText.isNotEmpty()) {
                        // Extract whitespace
                        val leadingWhitespace = wholeText.takeWhile { it.isWhitespace() }
                        // For a node with text, the leading and trailing runs never overlap,
                        // because a non-whitespace character stands between them.
                        val trailingWhitespace = wholeText.takeLastWhile { it.isWhitespace() }

                        // Translate text with MLKit
                        val translated = translateTextWithMLKit(trimmedText)

                        // Restore whitespace
                        val finalText = leadingWhitespace + translated + trailingWhitespace
                        // The node holds plain text, and Jsoup escapes it on output, so
                        // markup-like characters in a translation come out as entities, not tags.
                        child.text(finalText)

                        android.util.Log.d(
                            "HTMLTranslation",
                            "Text: '$trimmedText' -> '$translated'"
                        )
                    }
                }

                is org.jsoup.nodes.Element -> {
                    translateTextNodes(child)
                }
            }
        }
    }

    /**
     * Swaps every tag for a numbered placeholder, counting from 1 in document order, and maps the
     * number as a string to the tag. Example: "<b>Hi</b>" gives "<SPAN_1>Hi<SPAN_2>" with {"1":
     * "<b>", "2": "</b>"}.
     */
    private fun placeholderizeInlineTags(html: String): Pair<String, Map<String, String>> {
        val inlineTags = Regex("<[^>]+>") // safer approach: all tags
        val tagMap = mutableMapOf<String, String>()
        val matches = inlineTags.findAll(html).toList() // capture matches
        var counter = 0
        var result = html
        for (match in matches) {
            val tag = match.value
            val placeholder = "<SPAN_${++counter}>"
            tagMap[counter.toString()] = tag
            // Matches were collected from the original text, and each replaceFirst (a literal, not
            // a regex, replace) takes the earliest remaining copy, so repeated identical tags get
            // numbers in order of appearance.
            result = result.replaceFirst(tag, placeholder) // replace only the first remaining occurrence of this tag
            android.util.Log.d("HTMLPlaceholder", "placeholder=$placeholder tag=$tag")
        }
        return Pair(result, tagMap)
    }

    /**
     * Replaces every copy of each mapped placeholder with its tag. Placeholders with no map entry
     * stay in the text. Map keys must be numeric strings, because toInt throws otherwise.
     */
    private fun restorePlaceholders(text: String, tagMap: Map<String, String>): String {
        var result = text
        android.util.Log.d("HTMLRestore", "Starting restoration with ${tagMap.size} tags")

        // Sort keys in descending order to process higher numbers first (SPAN_10 before SPAN_1)
        val sortedKeys = tagMap.keys.sortedByDescending { it.toInt() }
        // replace swaps every occurrence, so a placeholder the translation repeated becomes the
        // tag each time.
        for (key in sortedKeys) {
            val originalTag = tagMap[key]
            if (originalTag != null) {
                val placeholder = "<SPAN_$key>"
                result = result.replace(placeholder, originalTag)
                android.util.Log.d("HTMLRestore", "Restored $placeholder -> $originalTag")
            }
        }

        return result
    }

    /**
     * Matches exact lowercase codes only, so "AR" or a regional code such as "ar-EG" is not
     * treated as RTL.
     */
    private fun isRTLLanguage(lang: String): Boolean {
        return lang in listOf("ar", "he", "ur", "fa", "yi")
        // arabic, hebrew, urdu, farsi, yiddish
    }

    /**
     * allElements includes the element itself and all its descendants, so body gets a style flip
     * too, but dir only if its tag is listed.
     */
    private fun flipTextAlignmentForRTL(element: Element) {
        val rtlTags = listOf(
            "p",
            "ul",
            "ol",
            "div",
            "h1",
            "h2",
            "h3",
            "h4",
            "h5",
            "h6",
            "blockquote",
            "pre",
            "table",
            "li"
        )
        // dir="rtl" is set on listed block tags whether or not they already carry a dir value.
        for (el in element.allElements) {
            if (el.tagName() in rtlTags) {
                el.attr("dir", "rtl")
            }
            // Flip text-align CSS if present
            val styleAttr = el.attr("style")
            if (styleAttr.isNotEmpty()) {
                // The temporary token keeps the two swaps from undoing each other.
                // "text-align:left" becomes "text-align: RIGHT_TEMP", is skipped by the
                // right-to-left swap, and then ends as "text-align: right". The matching is
                // case-sensitive, and center or justify are left unchanged.
                val flipped = styleAttr
                    .replace("text-align:\\s*left".toRegex(), "text-align: RIGHT_TEMP")
                    .replace("text-align:\\s*right".toRegex(), "text-align: left")
                    .replace("text-align: RIGHT_TEMP", "text-align: right")
                el.attr("style", flipped)
            }
        }
    }

    private suspend fun translateTextWithMLKit(text: String): String {
        // A custom entry for downloadedLanguage returns without any ML Kit call.
        customTranslationForDownloadedLanguage(text)?.let { return it }

        // Turns the ML Kit task into a suspension. Both listeners resume exactly once, so the
        // caller always gets a string and never an ML Kit exception.
        return suspendCancellableCoroutine { cont ->
            // Create a new translator with current language settings
            val currentOptions = TranslatorOptions.Builder()
                .setSourceLanguage(sourceLanguage)
                .setTargetLanguage(downloadedLanguage)
                .build()
            // Built per call from the current shared languages, so a language change between nodes
            // takes effect for the next node.
            val currentTranslator = Translation.getClient(currentOptions)

            currentTranslator.translate(text)
                .addOnSuccessListener { translatedText ->
                    cont.resume(translatedText)
                }
                .addOnFailureListener { e ->
                    Log.e("MLKitError", "Translation failed", e)
                    // On failure the untranslated text is used, so one failed node leaves the rest
                    // of the document intact.
                    cont.resume(text) // Return original text if translation fails
                }
                .addOnCompleteListener { currentTranslator.close() }
        }
    }

    /**
     * The target is whatever downloadedLanguage holds when this is called.
     */
    private fun customTranslationForDownloadedLanguage(string: String): String? {
        return resolveCustomTranslation(string, downloadedLanguage)
    }

    /**
     * Looks up the text key first, then the language inside its entry. The text must match exactly
     * or ignoring case, with no trimming. Languages are tried as given, lowercased,
     * case-insensitive, through the he/iw pairing, and last as "all". Example: {"add to cart":
     * {"FR": "Ajouter", "all": "Add"}} with "Add to Cart" and "fr" returns "Ajouter"; with "de" it
     * returns "Add".
     */
    private fun resolveCustomTranslation(text: String, targetLanguageCode: String): String? {
        // A null map turns this into a no-op for every caller.
        val customMap = customTranslationMap ?: return null

        // An exact key wins. Otherwise the first case-insensitive key in the map's iteration order
        // is used when several differ only by case.
        val targetMap = customMap[text] ?: customMap.entries.firstOrNull {
            it.key.equals(text, ignoreCase = true)
        }?.value ?: return null

        // Locale.ROOT keeps lowercasing independent of the device locale.
        val normalizedTarget = targetLanguageCode.lowercase(Locale.ROOT)
        targetMap[targetLanguageCode]?.let { return it }
        targetMap[normalizedTarget]?.let { return it }

        targetMap.entries.firstOrNull {
            it.key.lowercase(Locale.ROOT) == normalizedTarget
        }?.value?.let { return it }

        // Treats "he" and "iw" as one language. Example: target "iw" with only a "he" entry
        // returns the "he" value.
        if (normalizedTarget == "he" || normalizedTarget == "iw") {
            (targetMap["he"] ?: targetMap["iw"])?.let { return it }
        }

        // An "all" entry is the fallback, used only when no language-specific entry matched.
        targetMap["all"]?.let { return it }

        // Lets keys such as "ALL" or "All" act as the fallback too.
        val allValue = targetMap.entries.firstOrNull {
            it.key.equals("all", ignoreCase = true)
        }?.value
        if (allValue != null) return allValue

        return null
    }

    /**
     * Splits placeholder text at placeholders that stand for block closing tags, translates each
     * piece on its own and joins them with single spaces. Example:
     * "<SPAN_1>Hi<SPAN_2><SPAN_3>Bye<SPAN_4>", where 2 and 4 map to "</p>", gives chunks
     * "<SPAN_1>Hi<SPAN_2>" and "<SPAN_3>Bye<SPAN_4>".
     */
    private suspend fun translateLongTextWithPlaceholders(
        placeholderText: String,
        tagMap: Map<String, String>
    ): String {
        // Define block element closing tags to split on
        val blockClosingTags = listOf(
            "</p>", "</li>", "</ul>", "</ol>", "</div>",
            "</h1>", "</h2>", "</h3>", "</h4>", "</h5>", "</h6>"
        )

        // Find which placeholder IDs correspond to block closing tags (create new map to avoid modifying input)
        val blockClosingTagIds = mutableMapOf<String, String>()
        // Matching is by exact string, so "</P>" or "</p >" does not count as a block end.
        for ((id, tag) in tagMap) {
            if (blockClosingTags.contains(tag)) {
                blockClosingTagIds[id] = tag
            }
        }

        android.util.Log.d("HTMLTranslation", "Block closing tag IDs: ${blockClosingTagIds.keys}") // DEBUG

        // Without any block end, the whole text goes to ML Kit in one call.
        if (blockClosingTagIds.isEmpty()) {
            // No block elements found, translate as single chunk
            android.util.Log.d("HTMLTranslation", "No block elements found, translating without splitting") // DEBUG
            return translateTextWithMLKit(placeholderText)
        }

        // Split text into chunks at block closing tag placeholders
        val chunks = mutableListOf<String>()
        // Holds the text since the last block end. It is reset after each split.
        var currentChunk = StringBuilder()

        // Find all placeholders (opening and closing) in order
        val placeholderRegex = Regex("<SPAN_(\\d+)>|([^<]+)")
        // Each match is either a placeholder (group 1) or a run of characters without "<" (group
        // 2). A "<" that does not start a placeholder matches neither, so findAll passes over it
        // and it is not copied into any chunk.
        val matches = placeholderRegex.findAll(placeholderText)

        for (match in matches) {
            val placeholderId = match.groupValues[1]
            val plainText = match.groupValues[2]

            // Every placeholder stays in the chunk, including the block end itself, so its tag can
            // be restored after translation.
            if (placeholderId.isNotEmpty()) {
                // This is a placeholder
                currentChunk.append("<SPAN_$placeholderId>")

                // Check if this is a block closing tag
                if (blockClosingTagIds.containsKey(placeholderId)) {
                    android.util.Log.d("HTMLTranslation", "Found block closing tag: <SPAN_$placeholderId> -> ${blockClosingTagIds[placeholderId]}") // DEBUG
                    // End of a logical section
                    val chunkText = currentChunk.toString().trim()
                    // Chunks are trimmed before storing, so whitespace at block boundaries is not
                    // kept.
                    if (chunkText.isNotEmpty()) {
                        chunks.add(chunkText)
                        android.util.Log.d("HTMLTranslation", "Added chunk with ${chunkText.length} chars") // DEBUG
                    }
                    // A new builder starts the next block; text after the last block end is
                    // handled after the loop.
                    currentChunk = StringBuilder()
                }
            } else if (plainText.isNotEmpty()) {
                // This is actual text
                currentChunk.append(plainText)
            }
        }

        // Add any remaining text
        val remaining = currentChunk.toString().trim()
        if (remaining.isNotEmpty()) {
            chunks.add(remaining)
            android.util.Log.d("HTMLTranslation", "Added final chunk with ${remaining.length} chars") // DEBUG
        }

        android.util.Log.d("HTMLTranslation", "Split into ${chunks.size} chunks by block elements") // DEBUG
        for ((index, chunk) in chunks.withIndex()) {
            android.util.Log.d("HTMLTranslation", "Chunk $index preview: ${chunk.take(100)}") // DEBUG
        }

        // Filter out empty chunks or chunks with only placeholders (no actual text)
        val meaningfulChunks = chunks.filter { chunk ->
            // Remove all placeholders and check if there's actual text left
            val textWithoutPlaceholders = chunk.replace(Regex("<SPAN_\\d+>"), "")
            // A chunk with only placeholders is dropped, so its tags are not in the result.
            textWithoutPlaceholders.trim().isNotEmpty()
        }

        android.util.Log.d("HTMLTranslation", "Final: ${meaningfulChunks.size} chunks with actual text") // DEBUG
        for ((index, chunk) in meaningfulChunks.withIndex()) {
            android.util.Log.d("HTMLTranslation", "Valid chunk $index preview: ${chunk.take(100)}") // DEBUG
        }

        // Translate each chunk separately
        val translatedChunks = mutableListOf<String>()
        // Chunks are translated one after another, in order. translateTextWithMLKit may return a
        // chunk unchanged on failure or from the custom map.
        for ((index, chunk) in meaningfulChunks.withIndex()) {
            val placeholderCount = countPlaceholders(chunk)
            android.util.Log.d("HTMLTranslation", "Translating chunk ${index + 1}/${meaningfulChunks.size} ($placeholderCount placeholders): ${chunk.take(80)}...") // DEBUG
            val translatedChunk = translateTextWithMLKit(chunk)
            android.util.Log.d("HTMLTranslation", "Translated chunk ${index + 1}: ${translatedChunk.take(80)}...") // DEBUG
            translatedChunks.add(translatedChunk)
        }

        // Join translated chunks back together with space
        val result = translatedChunks.joinToString(" ")
        // Joining adds a space between blocks that was not in the source.
        android.util.Log.d("HTMLTranslation", "Combined translation length: ${result.length}") // DEBUG
        return result
    }

    /**
     * The count is only used in the log line for each chunk.
     */
    private fun countPlaceholders(text: String): Int {
        val regex = Regex("<SPAN_\\d+>")
        return regex.findAll(text).count()
    }

    /**
     * Removes entity fragments and stray placeholder text from translated HTML with literal
     * replacements. Each pass repeats until nothing changes, then style attributes are fixed and
     * "; " and "& " sequences are dropped. Entities are deleted, not decoded. Example: "a &lt; b"
     * becomes "a  b".
     */
    private fun finalHTMLCleanup(html: String): String {
        android.util.Log.d("HTMLCleanup", "Input HTML: $html") // DEBUG

        // First, normalize spacing around br tags
        var cleaned = html
            .replace("<br />", "<br/>")
            .replace("< br />", "<br/>")
            .replace("< br/>", "<br/>")

        // Repeat the cleanup passes until the result stops changing (at most 15 passes)
        for (iteration in 0 until 15) {
            // A pass can expose new patterns. Example: removing "&amp;" from "&amp;lt;" leaves
            // "lt;", which the lt step later in the same pass removes.
            val previous = cleaned

            // Remove multiple nested "amp" patterns (up to 4 levels)
            cleaned = cleaned
                .replace("& amp; amp; amp; amp;", "")
                .replace("amp; amp; amp; amp;", "")
                .replace("& amp; amp; amp;", "")
                .replace("amp; amp; amp;", "")
                .replace("& amp; amp;", "")
                .replace("amp; amp;", "")
                .replace("& amp;", "")
                .replace("&amp;", "")
                .replace("amp;", "")

            // Remove standalone "amp" when it appears with spaces or before br
            cleaned = cleaned
                .replace(" amp ", " ")
                .replace("& <br/>", "<br/>")
                .replace("<br/> amp;", "<br/>")
                .replace("<br/> amp ", "<br/>")
                .replace("amp; br /", "")
                .replace("br / &", "")
                .replace(" br / ", " ")

            // Remove multiple nested "gt" patterns (4 levels)
            cleaned = cleaned
                .replace("& amp; amp; gt;", "")
                .replace("amp; amp; gt;", "")
                .replace("& amp; gt;", "")
                .replace("amp; gt;", "")
                .replace("& gt;", "")
                .replace("&gt;", "")
                .replace("gt;", "")

            // Remove multiple nested "lt" patterns (4 levels)
            cleaned = cleaned
                .replace("& amp; amp; lt;", "")
                .replace("amp; amp; lt;", "")
                .replace("& amp; lt;", "")
                .replace("amp; lt;", "")
                .replace("& lt;", "")
                .replace("&lt;", "")
                .replace("lt;", "")

            // Remove standalone curly braces that appear between HTML tags
            cleaned =
                cleaned
                    .replace(" } ", " ")  // Between words
                    .replace("}}", "}")  // Double closing braces
                    .replace("> } ", "> ")  // After closing tag
                    .replace(">} ", "> ")  // After closing tag without space
                    .replace("> }<", "> <")  // Before opening tag
                    .replace(">}<", "> <")  // Before opening tag without space
                    .replace("} <", " <")  // After closing brace before tag
                    .replace("}<", " <")  // After closing brace before tag without space

            // Remove leftover placeholders
            cleaned = cleaned
                .replace("<SPAN_\\d+\\s+[^>]+>".toRegex(), "") // Broken with attributes: <SPAN_42 something>
                .replace("SPAN_\\d+".toRegex(), "") // SPAN without brackets
                .replace("<SPAN_\\d+(?!>)".toRegex(), "") // Incomplete placeholder: <SPAN_42 (no closing >)

            // Stops once a pass leaves the text as it was, or after 15 passes whatever the state.
            if (cleaned == previous) {
                android.util.Log.d("HTMLCleanup", "Cleanup stabilized after ${iteration + 1} iterations")
                break
            }
        }

        val finalCleanup = fixCSSStyleAttributes(cleaned)
            .replace(" ; ", " ")
            .replace("; ", " ")
            .replace(" & ", " ")
            .replace("& ", "")

        if (finalCleanup != html) { // DEBUG: only log if changed
            android.util.Log.d("HTMLCleanup", "Output HTML (CLEANED): $finalCleanup")
        }

        return finalCleanup
    }

    /**
     * Only double-quoted style attributes are rewritten. Single-quoted ones pass through
     * unchanged.
     */
    private fun fixCSSStyleAttributes(html: String): String {
        return html.replace("style=\"([^\"]+)\"".toRegex()) { matchResult ->
            val styleContent = matchResult.groupValues[1]
            val fixedStyle = fixCSSProperties(styleContent)
            "style=\"$fixedStyle\""
        }
    }

    /**
     * Puts back semicolons between style declarations. Example: "color: red font-size: 12px"
     * becomes "color: red; font-size: 12px". The rule needs whitespace right before the property
     * name and no ";" or ":" before that whitespace.
     */
    internal fun fixCSSProperties(css: String): String {
        var fixedCSS = css.trim()
        val cssProperties = listOf(
            "color", "background", "background-color", "font-size", "font-weight",
            "font-style", "font-family", "text-align", "text-decoration", "text-transform",
            "padding", "margin", "border", "width", "height", "display", "position",
            "top", "right", "bottom", "left", "float", "clear", "opacity", "z-index",
            "line-height", "letter-spacing", "word-spacing", "white-space", "vertical-align"
        )
        // One regex per listed property. A hyphenated name such as "background-color" does not
        // trigger the "color" rule, because "-" is not whitespace.
        for (property in cssProperties) {
            // Insert a missing semicolon before a property that follows whitespace
            val pattern = java.util.regex.Pattern.compile("([^;:])\\s+($property:)")
            val matcher = pattern.matcher(fixedCSS)
            // $1 and $2 are regex group references, not Kotlin templates, because "$" followed by
            // a digit is not a template.
            fixedCSS = matcher.replaceAll("$1; $2")
        }
        return fixedCSS
    }

    /**
     * Repairs placeholders after translation. Attributes inside them are dropped, any letter case
     * becomes "SPAN", and a missing "<" or ">" is added back. Examples: "<span_5 style=\"x\">"
     * becomes "<SPAN_5>" and "SPAN_7> text" becomes "<SPAN_7> text".
     */
    private fun fixPlaceholderCorruptions(text: String): String {
        // Clean mishandled style attributes within placeholder tags
        // Convert <SPAN_47 style="...">  →  <SPAN_47>
        var cleaned = text.replace("<([Ss][Pp][Aa][Nn]_\\d+)\\s+([^>]+)>".toRegex(RegexOption.IGNORE_CASE)) {
            "<${it.groupValues[1]}>"
        }

        // Normalize different capitalizations of SPAN and fix malformed tags
        cleaned = cleaned
            // Fix <span_43> -> <SPAN_43>
            .replace("<([Ss][Pp][Aa][Nn]_)(\\d+)>".toRegex(RegexOption.IGNORE_CASE)) {
                "<SPAN_${it.groupValues[2]}>"
            }
            // Fix <SPAN_43 (missing closing bracket) -> <SPAN_43>
            // But don't touch complete placeholders with >
            .replace(Pattern.compile("<SPAN_(\\d+)\\s*$").toRegex()) {
                "<SPAN_${it.groupValues[1]}>"
            }
            // Fix SPAN_43> (missing opening <) -> <SPAN_43>
            .replace(Pattern.compile("^\\s*SPAN_(\\d+)>").toRegex()) {
                "<SPAN_${it.groupValues[1]}>"
            }
            // Fix SPAN_43> without preceding < -> <SPAN_43>
            // Negative lookbehind: only replace if not already preceded by <
            .replace(Pattern.compile("(?<!<)SPAN_(\\d+)>").toRegex()) {
                "<SPAN_${it.groupValues[1]}>"
            }
            // Fix <SPAN_43 (missing > at end in middle of text)
            // This catches tags that start but don't close
            .replace("<SPAN_(\\d+)(?!>)(\\s|$)".toRegex()) {
                "<SPAN_${it.groupValues[1]}>"
            }

        // Without multiline mode, the "^" and "$" rules only fix placeholders at the very start or
        // end of the whole text.
        return cleaned
    }

    // Turns escaped <br/> tags and common HTML entities back into characters
    private fun unescapeHTMLEntities(text: String): String {
        // The escaped br forms are turned back into tags before the general entities. Because
        // "&amp;" is decoded first, "&amp;lt;" becomes "&lt;" and then "<".
        return text
            .replace("&\\s*lt;\\s*br\\s*/\\s*&\\s*gt;".toRegex(), "<br/>")
            .replace("&\\s*lt;\\s*br\\s*/\\s*&\\s*amp;\\s*gt;".toRegex(), "<br/>")
            .replace("&amp;", "&")
            .replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace("&quot;", "\"")
            .replace("&#39;", "'")
    }

    // Translate directly with ML Kit, bypassing the database cache
    private fun translateWithoutCaching(
        string: String,
        sourceLanguage: String,
        targetLanguage: String,
        translation: (String) -> Unit
    ) {
        // The custom map is checked for the given target, not downloadedLanguage.
        resolveCustomTranslation(string, targetLanguage)?.let {
            translation.invoke(it)
            return
        }

        // A short-lived client per call means concurrent uncached calls do not share a translator.
        val optionsWithoutCache = TranslatorOptions.Builder()
            .setSourceLanguage(sourceLanguage)
            .setTargetLanguage(targetLanguage)
            .build()
        val translatorWithoutCache = Translation.getClient(optionsWithoutCache)

        // Success gives the translation and failure gives the input. The client is closed after
        // either.
        translatorWithoutCache.translate(string)
            .addOnSuccessListener { translated ->
                translation.invoke(translated)
            }
            .addOnFailureListener { e ->
                SentryLogcatAdapter.e("MLKitError", "Translation failed", e)
                translation.invoke(string)
            }
            .addOnCompleteListener { translatorWithoutCache.close() }
    }

    // Function to explicitly download model for translation
    fun downloadExplicitly(languageCode: String, isDownloaded: (Boolean) -> Unit) {
        // Logs the current languages as an error event before the request.
        SentryLogcatAdapter.e(
            "Language",
            "$sourceLanguage - $downloadedLanguage - $isAutoTranslateEnabled"
        )
        // When translation is disabled no download is tried, and false is reported at once.
        if (!isLanguageEnabled) {
            isDownloaded.invoke(false)
        } else {
            val modelManager = RemoteModelManager.getInstance()
            val model = TranslateRemoteModel.Builder(languageCode).build()
            // Default conditions set no Wi-Fi or charging requirement, so the download may run on
            // any network.
            val conditions = DownloadConditions.Builder().build()

            // Success also fires when the model is already on the device, so true means it is
            // available.
            modelManager.download(model, conditions).addOnSuccessListener {
                Log.d("MLKitDownload", "Model downloaded: $languageCode")
                isDownloaded.invoke(true)
            }
                .addOnFailureListener { e ->
                    SentryLogcatAdapter.e("MLKitDownload", "Model download failed: ${e.message}")
                    isDownloaded.invoke(false)
                }
        }
    }

    // Function to check if model is already downloaded
    fun isLanguageAlreadyDownloaded(
        languageCode: String,
        isDownloaded: (Boolean) -> Unit
    ) {
        // Only queries storage; nothing is downloaded here.
        SentryLogcatAdapter.e(
            "Language",
            "$sourceLanguage - $downloadedLanguage - $languageCode"
        )
        if (!isLanguageEnabled) {
            isDownloaded.invoke(false)
        } else {
            val modelManager: RemoteModelManager = RemoteModelManager.getInstance()
            val model = TranslateRemoteModel.Builder(languageCode).build()

            val conditions = DownloadConditions.Builder()
                .build()

            // A failed query is reported as not downloaded.
            modelManager.isModelDownloaded(model).addOnSuccessListener { downloaded ->
                isDownloaded.invoke(downloaded)
            }
                .addOnFailureListener { e ->
                    SentryLogcatAdapter.e("MLKitDownload-----------", "Model download failed: ${e.message}")
                    isDownloaded.invoke(false)
                }
        }
    }

    // Function to download model when needed
    fun downloadLanguageModelIfNeeded(string: String, translation: (String) -> Unit) {
        // The only path that replaces the shared options and translator. It downloads the model if
        // needed, then translates from sourceLanguage to downloadedLanguage, with no cache. The
        // custom map is used only when the two languages match.
        SentryLogcatAdapter.e(
            "Language Enabled",
            "$sourceLanguage - $downloadedLanguage - $isLanguageEnabled"
        )

        // Like downloadLanguageModel, empty languages default to English and the shared fields are
        // changed.
        if (sourceLanguage.isEmpty()) sourceLanguage = TranslateLanguage.ENGLISH
        if (downloadedLanguage.isEmpty()) downloadedLanguage = TranslateLanguage.ENGLISH

        if (!isLanguageEnabled) {
            SentryLogcatAdapter.e("Language Enabled", "$isLanguageEnabled - $string")
            translation.invoke(string)
        } else {
            // Equal languages never download a model.
            if (sourceLanguage == downloadedLanguage) {
                customTranslationForDownloadedLanguage(string)?.let {
                    translation.invoke(it)
                    return
                }
                translation.invoke(string)
            } else {
                // The shared translator is replaced with a new client on each call with different
                // languages, without closing the previous one.
                options =
                    TranslatorOptions.Builder().setSourceLanguage(sourceLanguage)
                        .setTargetLanguage(downloadedLanguage)
                        .build()
                translator = Translation.getClient(options)

                // Translation starts only after the model is ready, so the translate task does not
                // run without its model.
                translator.downloadModelIfNeeded()
                    .addOnSuccessListener {
                        // A failed translation gives back the input without logging. A failed
                        // download logs and gives back the input.
                        translator.translate(string)
                            .addOnSuccessListener { translated ->
                                translation.invoke(translated)
                            }
                            .addOnFailureListener {
                                translation.invoke(string)
                            }
                    }
                    .addOnFailureListener { e ->
                        translation.invoke(string)
                        SentryLogcatAdapter.e(
                            "MLKitError",
                            "Failed to download translation model $e"
                        )
                    }
            }
        }
    }

    /**
     * Makes [languageCode] the target language and stores the choice in CMS_SHARED_PREFERENCES
     * (lang, languageName, languageTitle), where the app reads it at start. The model is fetched
     * first; then, with restartApp, the launcher activity starts anew in a cleared task so every
     * screen is translated again. A failed download still restarts: the splash retries it.
     */
    fun changeLanguage(languageName: String, languageCode: String, languageTitle: String, context: Context, restartApp: Boolean) {
        context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
            .putString("lang", languageCode).putString("languageName", languageName)
            .putString("languageTitle", languageTitle).apply()
        // The target changes in memory first, so translations started before the download finishes
        // already use the new language.
        downloadedLanguage = languageCode
        // Rebuilds the shared translator for the new target. Per-call clients read
        // downloadedLanguage directly.
        initTranslator()
        // The callback starts an activity from the application context, which stays valid after
        // the passed context is gone.
        val appCtx = context.applicationContext
        // With translation disabled, downloadExplicitly answers false at once, so a restart can
        // happen without any download.
        downloadExplicitly(languageCode) {
            // No launch intent means nothing is started, even with restartApp true.
            if (restartApp) appCtx.packageManager.getLaunchIntentForPackage(appCtx.packageName)?.let { intent ->
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                // NEW_TASK is required when starting an activity from a non-activity context.
                // CLEAR_TASK removes the existing activities first.
                appCtx.startActivity(intent)
            }
        }
    }

    // Function to clear language database
    fun clearLanguageTable() {
        // Does nothing unless the database file exists, so a never-created cache is not opened
        // just to be cleared.
        if (isDBExists()) {
            // Without a context, db stays null and the clear below is skipped.
            if (db == null) {
                db = appContext?.let { LanguageDatabase.getDatabase(it) }
            }
            CommonUtils.showLogsError("Clear all tables")
            // Clears every table of the database, not only translations.
            db?.clearAllTables()
        }
    }

    /**
     * Returns a translation of the string through five checks: the custom map, then the stored
     * original text, then a stored translation for the target, then ML Kit, and finally it saves
     * the result. The input is returned on any failure. Example: the first "Hello" from en to fr
     * inserts the original (say id 7), calls ML Kit and stores "Bonjour" for 7 and fr. The next
     * call finds id 7 and returns "Bonjour" without ML Kit.
     */
    suspend fun translateAndCacheText(
        string: String,
        sourceLanguage: String,
        targetLanguage: String,
        context: Context
    ): String {
        // The outer catch covers any exception from the database or the translation, and gives
        // back the input.
        return try {
            // 0. Check custom translation first
            resolveCustomTranslation(string, targetLanguage)?.let {
                return it
            }

            // 1. Initialize DB safely
            if (db == null) {
                // db is created once and reused. The context is only needed on this first call.
                db = LanguageDatabase.getDatabase(context)
            }
            // The DAO is taken again on every call.
            dao = db?.getTranslationDao()

            // If DAO not available, fallback to remote translation (avoid crash)
            if (dao == null) {
                // Without a DAO, the text is translated but nothing is stored.
                return translateAndCacheRemote(string, sourceLanguage, targetLanguage) ?: string
            }

            // 2. Find or insert original text
            val originalText = dao?.findOriginalText(string, sourceLanguage)
            // A null id means the text was not stored for this source language yet.
            var originalId = originalText?.id

            // A failed insert is logged and leads to the uncached fallback below, not to an
            // exception.
            if (originalId == null) {
                try {
                    originalId = dao?.insertOriginalText(
                        OriginalTextEntity(
                            originalText = string,
                            languageCode = sourceLanguage
                        )
                    )
                } catch (e: Exception) {
                    SentryLogcatAdapter.e("DB_ERROR", "Insert failed", e)
                    originalId = null
                }
            }

            // Safety: if still null → fallback
            if (originalId == null) {
                // With no id there is no row to attach a translation to, so the result is returned
                // but not stored.
                return translateAndCacheRemote(string, sourceLanguage, targetLanguage) ?: string
            }

            // 3. Check existing translation (only for text that was already stored)
            if (originalText != null) {
                // Skipped for newly inserted text, which cannot have translations yet.
                val cached = dao?.getTranslationByOriginalId(originalId, targetLanguage)
                if (cached != null) {
                    return cached.translatedText
                }
            }

            // 4. Remote translation; the original text is returned if it fails
            val remoteTranslation =
                translateAndCacheRemote(string, sourceLanguage, targetLanguage) ?: return string

            // 5. Save translated text back to DB
            try {
                // A successful translation is stored even if an insert error occurs. That error is
                // only logged, and the translation is still returned.
                dao?.insertTranslation(
                    TranslationEntity(
                        originalTextId = originalId,
                        targetLang = targetLanguage,
                        translatedText = remoteTranslation
                    )
                )
            } catch (e: Exception) {
                Log.e("DB_INSERT_TRANSLATION", "Failed bro 💀", e)
            }

            // A failed remote translation returns early above without storing anything, so the
            // next call for the same text tries ML Kit again.
            remoteTranslation

        } catch (e: Exception) {
            SentryLogcatAdapter.e("TranslationError", "Unexpected error", e)
            // kotlinx CancellationException is an Exception too, so a cancelled coroutine also
            // ends here with the input returned.
            string // fallback
        }
    }

    // Returns null when the remote translation fails
    private suspend fun translateAndCacheRemote(
        string: String,
        sourceLanguage: String,
        targetLanguage: String
    ): String? {
        // null marks a failed task, so callers can tell failure from a translation that equals the
        // input.
        return suspendCancellableCoroutine { cont ->
            val options = TranslatorOptions.Builder()
                .setSourceLanguage(sourceLanguage)
                .setTargetLanguage(targetLanguage)
                .build()

            // Each call gets its own client, closed in the complete listener after success or
            // failure.
            val translator = Translation.getClient(options)
            translator.translate(string)
                .addOnSuccessListener { translated ->
                    cont.resume(translated)
                }
                .addOnFailureListener { e ->
                    Log.e("TranslationError", "Unexpected error", e)
                    // Failure resumes with null instead of throwing, so the caller decides on the
                    // fallback.
                    cont.resume(null)
                }
                .addOnCompleteListener { translator.close() }
        }
    }


    // getters/setters
    fun isLanguageEnabled(): Boolean = isLanguageEnabled
    /**
     * Takes effect on the next entry-point call. Calls already in flight keep running.
     */
    fun setLanguageEnabled(enabled: Boolean) {
        isLanguageEnabled = enabled
    }

    fun isAutoTranslateEnabled(): Boolean = isAutoTranslateEnabled
    /**
     * Only downloadLanguageStaticModel reacts to this flag.
     */
    fun setAutoTranslateEnabled(enabled: Boolean) {
        isAutoTranslateEnabled = enabled
    }

    fun getLangDBString(): String = langDBString
    /**
     * Changes only the file isDBExists checks.
     */
    fun setLangDBString(value: String) {
        langDBString = value
    }

    fun getDb(): LanguageDatabase? = db
    fun setDb(value: LanguageDatabase?) {
        db = value
    }

    fun getDao(): TranslationDao? = dao
    fun setDao(value: TranslationDao?) {
        dao = value
    }

    fun getSourceLanguage(): String = sourceLanguage
    /**
     * Does not rebuild the shared translator; call initTranslator when
     * downloadLanguageModelIfNeeded should follow it.
     */
    fun setSourceLanguage(value: String) {
        sourceLanguage = value
    }

    fun getDownloadedLanguage(): String = downloadedLanguage
    /**
     * Does not download a model or rebuild the shared translator. changeLanguage does both.
     */
    fun setDownloadedLanguage(value: String) {
        downloadedLanguage = value
    }

    fun getOptions(): TranslatorOptions = options
    /**
     * Only stores the options. The translator is not rebuilt from them.
     */
    fun setOptions(value: TranslatorOptions) {
        options = value
    }

    fun getTranslator(): Translator = translator
    /**
     * Replaces the client used by downloadLanguageModelIfNeeded until its next call with differing
     * languages builds a new one.
     */
    fun setTranslator(value: Translator) {
        translator = value
    }

    fun isTranslate(): Boolean = isTranslate
    /**
     * Not read anywhere else in this object.
     */
    fun setTranslate(value: Boolean) {
        isTranslate = value
    }

    fun getAppContext(): Context? = appContext
    /**
     * Same effect as init, and a null value switches the entry points back to the uncached paths.
     */
    fun setAppContext(value: Context?) {
        appContext = value
    }
}
