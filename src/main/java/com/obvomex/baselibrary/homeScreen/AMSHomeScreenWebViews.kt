/*
 * Renders the home-screen blocks built on HTML or WebViews: a translated HTML paragraph, video
 * players, an embedded web page with an action menu, and code blocks. Caller-owned maps, keyed by
 * block key, cache the WebViews so they outlive recomposition. Each update moves the cached view
 * into a fresh FrameLayout through attachWebView, and reloads only when the content kept in the
 * view's tag has changed. Page heights are read with one JavaScript snippet at 0, 300 and 1000 ms.
 * Code blocks also report their height through a JS bridge, and a measured height applies only
 * while a listener for that block is still registered.
 */
package com.obvomex.baselibrary.homeScreen

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.obvomex.baselibrary.utils.AMSFontUtils
import com.obvomex.baselibrary.utils.AMSLanguageUtils

// ── Paragraph ─────────────────────────────────────────────────────────────────────────────────

/** HTML paragraph drawn as styled text; links open through the platform URI handler. */
@Composable
internal fun HomeParagraph(data: AMSHomeScreenParagraphData, value: AMSHomeScreenComposeValue, modifier: Modifier) {
    // A null text is treated as an empty string.
    val source = data.text.orEmpty()
    // Keyed on the source, so new text resets the state to the untranslated HTML, which renders at
    // once.
    val translatedHtml = remember(source) { mutableStateOf(source) }
    // Restarts whenever the source changes; the callback is handed the same state object the text
    // below reads.
    LaunchedEffect(source) { AMSLanguageUtils.translateHTML(source, ParagraphTranslationCallback(translatedHtml)) }
    val textColor = homeTextColor(value)
    // Reparsed only when the translated HTML or the colour changes, not on every recomposition;
    // the HTML is trimmed before parsing.
    val annotated = remember(translatedHtml.value, textColor) {
        AnnotatedString.fromHtml(
            translatedHtml.value.trim(),
            linkStyles = TextLinkStyles(SpanStyle(color = Color(0xFF1A73E8), textDecoration = TextDecoration.Underline))
        )
    }
    Text(
        text = annotated,
        modifier = modifier,
        color = textColor,
        fontFamily = AMSFontUtils.getCurrentParagraphFont(),
        fontSize = 14.sp,
        lineHeight = 21.sp
    )
}

/** Opens a link tapped in a paragraph web view outside the app; false when nothing can open it. */
internal fun openParagraphExternalLink(context: Context?, uri: Uri): Boolean {
    // A null context reports failure without trying.
    if (context == null) return false
    return try {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        true
    } catch (e: ActivityNotFoundException) {
        // Only ActivityNotFoundException becomes false; any other exception propagates to the
        // caller.
        false
    }
}

/** Measures the page height a few times while late content (images, fonts) settles. */
internal fun scheduleParagraphHeightMeasures(view: WebView, heightState: MutableState<Dp>) {
    for (delay in HEIGHT_MEASURE_DELAYS) {
        view.postDelayed({
            // evaluateJavascript hands back a JSON value, e.g. "742" or 742, which becomes 742.dp;
            // null, unparsable or non-positive results leave the height unchanged.
            view.evaluateJavascript(HEIGHT_SCRIPT) { result ->
                result?.trim('"')?.toFloatOrNull()?.takeIf { it > 0f }?.let { heightState.value = it.dp }
            }
        }, delay)
    }
}

/**
 * Each delay counts from the scheduling call, not from the previous measure, so the last read
 * happens about 1000 ms after scheduling.
 */
private val HEIGHT_MEASURE_DELAYS = longArrayOf(0L, 300L, 1000L)
/**
 * Takes the larger of the body and root heights, because either one can be the taller depending on
 * the page's CSS.
 */
private const val HEIGHT_SCRIPT = "Math.max(document.body.scrollHeight, document.documentElement.scrollHeight)"

// ── Videos ────────────────────────────────────────────────────────────────────────────────────

@SuppressLint("SetJavaScriptEnabled")
internal fun Context.createHomeVideoWebView(): WebView = WebView(this).apply {
    // The players need script and DOM storage, and autoplay may start without a tap; the black
    // background matches the page's own black body.
    settings.javaScriptEnabled = true
    settings.domStorageEnabled = true
    settings.mediaPlaybackRequiresUserGesture = false
    webChromeClient = WebChromeClient()
    setBackgroundColor(android.graphics.Color.BLACK)
}

/** Pauses every cached home video except the one under [activeKey]. */
internal fun pauseOtherHomeVideos(videoWebViews: Map<String, WebView>, activeKey: String) {
    // Every entry is visited and only the active key is skipped, so calling this with a key that
    // is not in the map pauses all of them.
    videoWebViews.forEach { (key, webView) ->
        if (key != activeKey) {
            // HTML5 video elements are paused directly, and each iframe gets two pause messages.
            // The first message follows the YouTube embed's JS API, which enablejsapi=1 turns on;
            // the second follows the Vimeo player's. Each frame has its own try, so one failing
            // frame does not stop the rest.
            webView.evaluateJavascript(
                "document.querySelectorAll('video').forEach(function(v){v.pause();});" +
                    "document.querySelectorAll('iframe').forEach(function(f){try{f.contentWindow.postMessage('{\"event\":\"command\",\"func\":\"pauseVideo\",\"args\":\"\"}','*');f.contentWindow.postMessage('{\"method\":\"pause\"}','*');}catch(e){}});",
                null
            )
        }
    }
}

/** The page base URL and HTML that plays [url] for its kind of source. */
internal fun homeVideoHtml(kind: AMSHomeVideoKind, url: String, thumbnail: String?): Pair<String, String> {
    // The iframe fills its relatively positioned wrapper.
    fun frame(src: String) =
        "<iframe src=\"$src\" style=\"position:absolute;top:0;left:0;width:100%;height:100%;border:0\" " +
            "allow=\"autoplay; encrypted-media; picture-in-picture\" allowfullscreen></iframe>"
    val body = when (kind) {
        AMSHomeVideoKind.YOUTUBE -> frame("https://www.youtube.com/embed/${youtubeId(url)}?enablejsapi=1&playsinline=1")
        AMSHomeVideoKind.VIMEO -> frame("https://player.vimeo.com/video/${url.trimEnd('/').substringAfterLast('/').substringBefore('?')}")
        // The whole source URL is encoded into the plugin's href parameter.
        AMSHomeVideoKind.FACEBOOK -> frame("https://www.facebook.com/plugins/video.php?href=${Uri.encode(url)}&show_text=false")
        // The poster attribute is written only when a thumbnail exists.
        AMSHomeVideoKind.VIDEO -> "<video controls playsinline ${thumbnail?.let { "poster=\"$it\"" } ?: ""} " +
            "style=\"position:absolute;top:0;left:0;width:100%;height:100%;background:#000\" src=\"$url\"></video>"
    }
    // Embeds use the provider's origin as the base URL, while a direct file uses its own URL;
    // HomeVideo passes this as the first half of the pair.
    val base = when (kind) {
        AMSHomeVideoKind.YOUTUBE -> "https://www.youtube.com"
        AMSHomeVideoKind.VIMEO -> "https://player.vimeo.com"
        AMSHomeVideoKind.FACEBOOK -> "https://www.facebook.com"
        AMSHomeVideoKind.VIDEO -> url
    }
    // The 100vh wrapper makes the player fill the WebView, whose height Compose sets through the
    // aspect ratio.
    val html = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head>" +
        "<body style=\"margin:0;background:#000\"><div style=\"position:relative;width:100%;height:100vh\">$body</div></body></html>"
    return base to html
}

/** The video id of a YouTube watch, short or embed link; a bare id is returned as it is. */
internal fun youtubeId(url: String): String {
    val uri = Uri.parse(url)
    uri.getQueryParameter("v")?.takeIf { it.isNotEmpty() }?.let { return it }
    val path = uri.path.orEmpty().trim('/')
    return when {
        uri.host?.contains("youtu.be") == true -> path.substringBefore('/')
        path.startsWith("embed/") || path.startsWith("shorts/") || path.startsWith("live/") -> path.substringAfter('/').substringBefore('/')
        // A bare "abc" parses with no host and is returned trimmed.
        uri.host == null -> url.trim()
        else -> path.substringAfterLast('/')
    }
}

/**
 * Draws nothing when the URL is missing or blank. A page with a 640×360 style gets ratio 1.777; if
 * either side is missing or not positive, the ratio falls back to 16:9. The cached view key
 * "$key-$url" gives a changed URL its own entry. The page is remembered only by kind and URL, so a
 * thumbnail change alone does not rebuild it. The spinner stays visible while isLoading is true,
 * and that state is handed to AMSHomeVideoContainerUpdate.
 */
@Composable
internal fun HomeVideo(
    key: String,
    kind: AMSHomeVideoKind,
    data: AMSHomeScreenVideoData,
    videoWebViews: MutableMap<String, WebView>,
    modifier: Modifier,
) {
    val url = data.url?.takeIf { it.isNotBlank() } ?: return
    val isLoading = remember(key) { mutableStateOf(true) }
    val page = remember(kind, url) { homeVideoHtml(kind, url, data.thumbnailUrl) }
    val width = data.styleWidth ?: 0f
    val height = data.styleHeight ?: 0f
    val ratio = if (width > 0f && height > 0f) width / height else 16f / 9f
    Box(modifier = modifier.aspectRatio(ratio).background(Color.Black)) {
        AndroidView(
            factory = AMSHomeVideoFrameFactory,
            modifier = Modifier.fillMaxSize(),
            update = AMSHomeVideoContainerUpdate(videoWebViews, "$key-$url", page.first, page.second, isLoading)
        )
        if (isLoading.value) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center).size(28.dp), color = Color.White, strokeWidth = 3.dp)
        }
    }
}

// ── Embedded web view ─────────────────────────────────────────────────────────────────────────

@Composable
internal fun translatedHomeWebViewMenuText(text: String): String {
    // The untranslated text is returned until the callback writes into this state; a new text
    // resets it.
    val translated = remember(text) { mutableStateOf(text) }
    LaunchedEffect(text) {
        AMSLanguageUtils.downloadLanguageModel(text, TranslatedHomeWebViewMenuTextCallback(translated))
    }
    return translated.value
}

/**
 * JvmName is needed because this extension and the function above would otherwise compile to the
 * same JVM signature, a static method taking one String.
 */
@Composable
@JvmName("translatedHomeWebViewMenuTextOf")
internal fun String.translatedHomeWebViewMenuText(): String = translatedHomeWebViewMenuText(this)

internal fun copyHomeWebViewUrl(context: Context, url: String) {
    // Returns silently when the clipboard service is absent or is not a ClipboardManager.
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
    clipboard.setPrimaryClip(ClipData.newPlainText("url", url))
}

internal fun openHomeWebViewUrl(context: Context, url: String) {
    // The Boolean result is dropped, so the user gets no feedback when no app opens the link.
    openParagraphExternalLink(context, Uri.parse(url))
}

internal fun shareHomeWebViewUrl(context: Context, url: String) {
    val send = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, url)
    }
    try {
        // The chooser has no title, and NEW_TASK allows a non-Activity context.
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: ActivityNotFoundException) {
        // Nothing on the device can share text.
    }
}

@SuppressLint("SetJavaScriptEnabled")
private fun createHomeEmbeddedWebView(context: Context): WebView = WebView(context).apply {
    settings.javaScriptEnabled = true
    settings.domStorageEnabled = true
    settings.loadWithOverviewMode = true
    settings.useWideViewPort = true
    webViewClient = WebViewClient()
    webChromeClient = WebChromeClient()
}

/** Moves [webView] into [container], leaving any previous host. */
private fun attachWebView(container: FrameLayout, webView: WebView) {
    // Identity check makes repeated updates a no-op once the view is hosted.
    if (webView.parent === container) return
    (webView.parent as? ViewGroup)?.removeView(webView)
    container.removeAllViews()
    container.addView(webView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
}

/**
 * Shows nothing without a URL. The WebView is fetched from or put into embeddedWebViews under key,
 * so it survives recomposition for as long as the map holds it. Lifecycle resume and pause are
 * forwarded to the view. A kebab menu offers refresh, share, copy and clear data, plus
 * open-in-browser when allowed; every action closes the menu through dismiss. The frame uses
 * frameHeight when it is positive and 400 dp otherwise.
 */
@Composable
internal fun HomeEmbeddedWebView(
    key: String,
    data: AMSHomeScreenWebViewData,
    value: AMSHomeScreenComposeValue,
    embeddedWebViews: MutableMap<String, WebView>,
    modifier: Modifier,
) {
    val url = data.webUrl?.takeIf { it.isNotBlank() } ?: return
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val webView = remember(key) { embeddedWebViews.getOrPut(key) { createHomeEmbeddedWebView(context) } }
    // Re-registers when the owner or view changes; the returned disposal result is built from the
    // same owner, observer and view.
    DisposableEffect(lifecycleOwner, webView) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> webView.onResume()
                Lifecycle.Event.ON_PAUSE -> webView.onPause()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        AMSHomeWebViewDispose(lifecycleOwner, observer, webView)
    }
    val menuOpen = remember { mutableStateOf(false) }
    val dismiss = { menuOpen.value = false }
    // Reloads whatever page the view shows now, which may differ from the configured URL.
    val refresh = { webView.reload() }
    Column(modifier = modifier) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            Box {
                Text(
                    text = "\u22EE",
                    modifier = Modifier.clickable { menuOpen.value = true }.padding(horizontal = 10.dp, vertical = 2.dp),
                    color = data.kebabMenuColor.toComposeColor(homeTextColor(value)),
                    fontSize = 20.sp
                )
                DropdownMenu(expanded = menuOpen.value, onDismissRequest = dismiss) {
                    DropdownMenuItem(onClick = AMSHomeWebViewDismissAndRefresh(dismiss, refresh)) {
                        with(AMSHomeWebViewRefreshItem(context)) { Content() }
                    }
                    // The open-in-browser item is added only when allowExternalBrowser is set.
                    if (data.allowExternalBrowser) {
                        DropdownMenuItem(onClick = HomeWebViewOpenMenuAction(dismiss, context, url)) {
                            HomeWebViewOpenMenuItem(context)(this)
                        }
                    }
                    DropdownMenuItem(onClick = HomeWebViewShareMenuAction(dismiss, context, url)) {
                        HomeWebViewShareMenuItem(context)(this)
                    }
                    DropdownMenuItem(onClick = AMSHomeWebViewCopyUrl(dismiss, context, url)) {
                        with(AMSHomeWebViewCopyItem(context)) { Content() }
                    }
                    // Clearing data is handed the refresh action, so the page can be reloaded
                    // afterward.
                    DropdownMenuItem(onClick = HomeWebViewClearDataMenuAction(dismiss, context, refresh)) {
                        with(AMSHomeWebViewPurgeCacheItem(context)) { Content() }
                    }
                }
            }
        }
        AndroidView(
            factory = AMSHomeWebViewFrameFactory,
            modifier = Modifier.fillMaxWidth().height((data.frameHeight?.takeIf { it > 0 } ?: 400).dp),
            update = { container ->
                attachWebView(container, webView)
                if (webView.tag != url) {
                    webView.tag = url
                    webView.loadUrl(url)
                }
            }
        )
    }
}

// ── Code blocks ───────────────────────────────────────────────────────────────────────────────

/** Height listeners of the code blocks on screen, by block key; read by [HomeCodeHeightBridge]. */
internal val homeCodeHeightListeners: MutableMap<String, (Float) -> Unit> = HashMap()

/** Applies a measured code page height (CSS px, which equal dp here), capped at [maxAutoHeightDp]. */
internal fun applyCodeContentHeight(
    heightPx: Float,
    heightState: MutableState<Dp>,
    maxAutoHeightDp: Float,
    webView: WebView?,
    codeWebViewKey: String,
) {
    // Non-positive heights are ignored, as are heights for a key with no registered listener.
    if (heightPx <= 0f || !homeCodeHeightListeners.containsKey(codeWebViewKey)) return
    // With the 2000 cap, 2400 becomes 2000 dp and 350 stays 350 dp.
    heightState.value = heightPx.coerceAtMost(maxAutoHeightDp).dp
    webView?.requestLayout()
}

/** Asks the page for its height through the bridge a few times while it settles. */
internal fun WebView.scheduleCodeHeightMeasures(heightState: MutableState<Dp>, maxAutoHeightDp: Float, codeWebViewKey: String) {
    // Unlike the paragraph version, these reads pass through applyCodeContentHeight, so the cap
    // and the listener check apply.
    for (delay in HEIGHT_MEASURE_DELAYS) {
        postDelayed({
            evaluateJavascript(HEIGHT_SCRIPT) { result ->
                result?.trim('"')?.toFloatOrNull()?.let {
                    applyCodeContentHeight(it, heightState, maxAutoHeightDp, this, codeWebViewKey)
                }
            }
        }, delay)
    }
}

private fun homeCodeHtml(code: String, isDark: Boolean): String {
    val color = if (isDark) "#FFFFFF" else "#1A1A1A"
    // The code is inserted raw into the body. The text colour follows dark mode, and the
    // transparent background lets the Compose background show through. On load the script reports
    // the root height through AMSCodeHeight, and only when that bridge exists.
    return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
        "<style>body{margin:0;color:$color;background:transparent;word-wrap:break-word}</style></head>" +
        "<body>$code<script>window.addEventListener('load',function(){if(window.AMSCodeHeight)" +
        "AMSCodeHeight.onHeight(document.documentElement.scrollHeight);});</script></body></html>"
}

/**
 * Draws nothing for blank code. The height starts at the configured value, or 60 dp when none is
 * set, and is kept per key. While the block is composed, a listener is registered under its key,
 * with removal handled by CodeWebViewDisposable. The WebView is created on the first update and
 * cached in codeWebViews.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
internal fun HomeCodeBlock(
    key: String,
    data: AMSHomeScreenCodeData,
    value: AMSHomeScreenComposeValue,
    codeWebViews: MutableMap<String, WebView>,
    modifier: Modifier,
) {
    val code = data.code?.takeIf { it.isNotBlank() } ?: return
    val configuredHeight = data.height?.takeIf { it > 0 }?.dp
    // Caps heights that the page measures itself; a configured height is not passed through this
    // cap.
    val maxAutoHeightDp = 2000f
    val heightState = remember(key) { mutableStateOf(configuredHeight ?: 60.dp) }
    val isLoading = remember(key) { mutableStateOf(true) }
    DisposableEffect(key) {
        homeCodeHeightListeners[key] = CodeHeightListener(heightState, maxAutoHeightDp, codeWebViews, key)
        CodeWebViewDisposable(key)
    }
    AndroidView(
        factory = FrameLayoutFactory,
        modifier = modifier.height(heightState.value),
        update = { container ->
            val webView = codeWebViews.getOrPut(key) {
                WebView(container.context).apply {
                    settings.javaScriptEnabled = true
                    setBackgroundColor(android.graphics.Color.TRANSPARENT)
                    // The bridge name matches the window.AMSCodeHeight object the page script
                    // calls.
                    addJavascriptInterface(HomeCodeHeightBridge(key), "AMSCodeHeight")
                }
            }
            webView.webViewClient = WebViewHeightClient(configuredHeight, heightState, maxAutoHeightDp, key, isLoading)
            attachWebView(container, webView)
            val html = homeCodeHtml(code, value.isDarkMode)
            if (webView.tag != html) {
                // The tag holds the whole HTML, so a dark-mode switch changes the HTML and causes
                // a reload.
                webView.tag = html
                isLoading.value = true
                webView.loadDataWithBaseURL("https://localhost/", html, "text/html", "UTF-8", null)
            }
        }
    )
}
