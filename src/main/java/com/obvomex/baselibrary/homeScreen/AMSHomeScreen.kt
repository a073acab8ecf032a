/*
 * Renders the home screen in Compose: a header bar, then a lazy list of server-defined sections,
 * each drawn by the branch of AMSHomeScreenSection that matches its content type. AMSHomeScreen
 * owns the list state, three WebView maps, counters of visible and tracked sections, and a
 * loading-more flag. It hands these to effect and derived-state objects that work out revealing
 * and pagination. Clicks, refresh, ads and load-more go to value.listener, which may be null. The
 * colour, shape, ratio and alignment helpers here are shared by all sections, and
 * AMSTranslatedText shows section texts in the app language.
 */
package com.obvomex.baselibrary.homeScreen

import android.webkit.WebView
import android.widget.LinearLayout
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.AsyncImage
import com.obvomex.baselibrary.R
import com.obvomex.baselibrary.model.AMSColorItem
import com.obvomex.baselibrary.model.AMSColorModel
import com.obvomex.baselibrary.shimmerCompose.AMSShimmerCompose
import com.obvomex.baselibrary.utils.AMSColorUtils
import com.obvomex.baselibrary.utils.AMSFontUtils
import com.obvomex.baselibrary.utils.AMSIconUtils
import com.obvomex.baselibrary.utils.AMSLanguageUtils

// ── Small shared helpers ──────────────────────────────────────────────────────────────────────

internal fun AMSColorItem?.toComposeColor(fallback: Color): Color =
    if (this?.hex.isNullOrBlank()) fallback else Color(AMSColorUtils.getColorInt(this, fallback.toArgb()))

/**
 * Only the first colour of the model is used; a null model or an empty list gives the fallback.
 */
internal fun AMSColorModel?.toComposeColor(fallback: Color): Color =
    this?.colorList?.firstOrNull().toComposeColor(fallback)

/** "16:9" → 1.78; anything unreadable gives [fallback]. */
internal fun homeRatio(ratio: String?, fallback: Float): Float {
    // Splits on ":", "/" or "x", so "16:9", "16/9" and "16x9" all read. A null ratio returns the
    // fallback at once, and parts that are not numbers are dropped, so "16:a" leaves one number
    // and falls back.
    val parts = ratio?.split(":", "/", "x")?.mapNotNull { it.trim().toFloatOrNull() } ?: return fallback
    // Zero or negative sides would give a ratio of zero, infinity or below zero, and aspectRatio
    // needs a positive value, so these fall back instead.
    if (parts.size != 2 || parts[0] <= 0f || parts[1] <= 0f) return fallback
    // For example, "4:3" gives 1.33; values above 1 are wider than tall.
    return parts[0] / parts[1]
}

/** circle, sharp_corner or a rounded shape for every other name. */
internal fun homeShape(shape: String?): Shape = when (shape?.trim()?.lowercase()) {
    "circle", "circular" -> CircleShape
    "sharp", "sharp_corner", "square" -> RectangleShape
    // Names are trimmed and lowercased first, so " Circle " matches. Null or empty gives square
    // corners, while any other unknown name gets 8 dp rounding.
    null, "" -> RectangleShape
    else -> RoundedCornerShape(8.dp)
}

/**
 * Fixed near-black in light mode; dark mode takes the palette's text colour.
 */
internal fun homeTextColor(value: AMSHomeScreenComposeValue): Color =
    if (value.isDarkMode) AMSHomeScreenDarkPalette.text else Color(0xFF1A1A1A)

internal fun homeLightTextColor(value: AMSHomeScreenComposeValue): Color =
    if (value.isDarkMode) AMSHomeScreenDarkPalette.lightText else Color(0xFF6F6F6F)

/**
 * In right-to-left layouts "right" maps to Start, which already sits at the right edge there; in
 * left-to-right layouts it maps to End. Unknown or null values give Start.
 */
internal fun homeTextAlign(alignment: String?, isRtl: Boolean): TextAlign = when (alignment?.lowercase()) {
    "center", "centre" -> TextAlign.Center
    "right", "end" -> if (isRtl) TextAlign.Start else TextAlign.End
    "justify" -> TextAlign.Justify
    else -> TextAlign.Start
}

/** Name of the list a section holds, handed to the load-more callback. */
internal fun AMSHomeScreenSectionData.loadMoreItemId(): String? = when (data) {
    is AMSHomeScreenContentData.Posts -> "posts"
    is AMSHomeScreenContentData.Pages -> "pages"
    is AMSHomeScreenContentData.Categories -> "categories"
    is AMSHomeScreenContentData.Tags -> "tags"
    is AMSHomeScreenContentData.Links -> "links"
    is AMSHomeScreenContentData.Gallery -> "gallery"
    is AMSHomeScreenContentData.MediaCarousel -> "media_carousel"
    else -> null
}

/** Text shown in the current app language: first the source text, then its translation. */
@Composable
internal fun AMSTranslatedText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontFamily: FontFamily? = null,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
) {
    // Starts as the source text and is recreated when the text changes, so a new text never
    // briefly shows the previous translation.
    val shown = remember(text) { mutableStateOf(text) }
    // Keyed on the text, so the translation is requested once per distinct text, not on every
    // recomposition.
    LaunchedEffect(text) {
        AMSLanguageUtils.downloadLanguageModel(text, RememberHomeTranslatedTextCallback(shown))
    }
    // Text beyond maxLines, unbounded by default, ends in an ellipsis.
    Text(
        text = shown.value,
        modifier = modifier,
        color = color,
        fontFamily = fontFamily,
        fontSize = fontSize,
        fontWeight = fontWeight,
        textAlign = textAlign,
        maxLines = maxLines,
        overflow = TextOverflow.Ellipsis
    )
}

// ── Shimmer placeholders ──────────────────────────────────────────────────────────────────────

@Composable
internal fun ShimmerBlock(
    modifier: Modifier = Modifier,
    width: Dp? = null,
    height: Dp,
    radius: Dp = 0.dp,
) {
    // Each block runs its own infinite transition, with alpha pulsing from 0.45 to 1 and back, 800
    // ms each way.
    val transition = rememberInfiniteTransition(label = "shimmer")
    val alpha = transition.animateFloat(
        initialValue = 0.45f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(800), RepeatMode.Reverse),
        label = "shimmerAlpha"
    )
    // With no width the block fills the width; alpha comes before the clip and background in the
    // chain, so the whole rounded block fades.
    Box(
        modifier = modifier
            .then(if (width != null) Modifier.width(width) else Modifier.fillMaxWidth())
            .height(height)
            .alpha(alpha.value)
            .clip(RoundedCornerShape(radius))
            .background(AMSShimmerCompose.getShimmerColor())
    )
}

/** Two square placeholders side by side, as in a two-column grid. */
@Composable
internal fun ShimmerGridRow() {
    // Two cells of equal weight, spaced with the same cell gap the real grids use.
    Row(horizontalArrangement = Arrangement.spacedBy(AMSHomeScreenSpacing.cellGap)) {
        repeat(2) {
            Box(modifier = Modifier.weight(1f).aspectRatio(1f)) {
                // The square Box fixes the size: fillMaxSize sets exact constraints first, so the
                // 1000 dp height is held to the cell and only satisfies ShimmerBlock's required
                // parameter.
                ShimmerBlock(modifier = Modifier.fillMaxSize(), height = 1000.dp, radius = 8.dp)
            }
        }
    }
}

/** Remote image that shows the shimmer colour until it has loaded (and if it fails). */
@Composable
internal fun ShimmerAsyncImage(
    imageUrl: String?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
) {
    // One painter is used as placeholder, error and fallback (for a null URL), so a missing or
    // failed image stays a block in the shimmer colour.
    val placeholder = ColorPainter(AMSShimmerCompose.getShimmerColor())
    AsyncImage(
        model = imageUrl,
        contentDescription = contentDescription,
        modifier = modifier,
        placeholder = placeholder,
        error = placeholder,
        fallback = placeholder,
        contentScale = contentScale
    )
}

// ── Screen ────────────────────────────────────────────────────────────────────────────────────

/**
 * The whole home screen: header bar, then the sections in a lazy list that reveals in-memory
 * sections in batches and asks the listener for more from the server near the bottom.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AMSHomeScreen(value: AMSHomeScreenComposeValue) {
    // Plain black or white behind the whole screen, header included.
    val background = if (value.isDarkMode) Color.Black else Color.White
    // Null data gives an empty list, which leads to the shimmer or empty state below.
    val sections = value.data?.sections.orEmpty()
    val listState = rememberLazyListState()
    // WebViews are kept per section key for video, code and embedded-web sections; being
    // remembered here, the maps outlive the lazy list's items.
    val videoWebViews = remember { mutableMapOf<String, WebView>() }
    val codeWebViews = remember { mutableMapOf<String, WebView>() }
    val embeddedWebViews = remember { mutableMapOf<String, WebView>() }
    // These three holders are the shared pagination state; the effects and derived states below
    // all receive the same instances.
    val visibleSectionCount = remember { mutableStateOf(0) }
    val trackedSectionCount = remember { mutableStateOf(0) }
    val isLoadingMore = remember { mutableStateOf(false) }

    // Re-runs when the section list, the loading flag or hasMoreApiSections changes. The visible
    // sections are synced first, then the tracked ones are updated, both with the same holders.
    LaunchedEffect(sections, value.isLoading, value.hasMoreApiSections) {
        syncVisibleSections(value, sections, visibleSectionCount, trackedSectionCount)
        updateTrackedSections(sections, value, trackedSectionCount, visibleSectionCount, isLoadingMore)
    }
    // Updates the tracked sections again whenever either revision number changes, even when the
    // sections are the same.
    LaunchedEffect(value.paginationRevision, value.paginationFailedRevision) {
        updateTrackedSections(sections, value, trackedSectionCount, visibleSectionCount, isLoadingMore)
    }
    // Runs on each change of value.isLoading, so the loading-more flag is checked against the new
    // loading state.
    LaunchedEffect(value.isLoading) { resetLoadingIfIdle(value, isLoadingMore) }

    // Rebuilt for each new section list; the value 300 is passed on as it stands.
    val isScrolledNearBottom = remember(sections) {
        derivedStateOf(ScrolledNearBottomCheck(sections, listState, 300))
    }
    val shouldReveal = remember(sections) {
        derivedStateOf(ShouldRevealInMemorySections(sections, listState, isLoadingMore, visibleSectionCount, isScrolledNearBottom))
    }
    // Keyed on value as well, so a new value object rebuilds the pagination check.
    val shouldRequest = remember(sections, value) {
        derivedStateOf(ShouldRequestRemotePagination(value, sections, isLoadingMore, visibleSectionCount, isScrolledNearBottom))
    }
    // The effect objects are invoked with this LaunchedEffect's coroutine scope; a new section
    // list cancels them and starts them again.
    LaunchedEffect(sections) {
        RevealInMemorySectionsEffect(shouldReveal, sections, isLoadingMore, visibleSectionCount)(this)
    }
    LaunchedEffect(sections, value) {
        RequestRemotePaginationEffect(shouldRequest, sections, value, isLoadingMore, visibleSectionCount)(this)
    }

    Column(modifier = Modifier.fillMaxSize().background(background)) {
        AMSHomeScreenHeaderBar(value)
        // refreshing is always false, so the indicator appears only while the user pulls; the
        // refresh itself is left to the listener's onHomeScreenRefresh.
        val pullState = rememberPullRefreshState(
            refreshing = false,
            onRefresh = { value.listener?.onHomeScreenRefresh() }
        )
        // weight(1f) gives the list all the height below the header.
        Box(modifier = Modifier.weight(1f).fillMaxWidth().pullRefresh(pullState)) {
            // Three states: a shimmer while the first load runs with nothing to show, an empty or
            // error message, or the section list. Only the section list uses listState.
            when {
                sections.isEmpty() && value.isLoading -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                    item(key = "home-initial-shimmer") { Column { InitialShimmerItem(value).invoke(this@item) } }
                }
                // With no sections and no load running, the retry hint appears only after a failed
                // first load; otherwise the text is empty. A LazyColumn is still used, so
                // pull-to-refresh keeps working.
                sections.isEmpty() -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                    item(key = "home-empty") {
                        Text(
                            text = if (value.didFailInitialLoad) "Something went wrong. Pull down to retry." else "",
                            modifier = Modifier.fillMaxWidth().padding(40.dp),
                            color = homeLightTextColor(value),
                            fontFamily = AMSFontUtils.getCurrentParagraphFont(),
                            textAlign = TextAlign.Center
                        )
                    }
                }
                else -> LazyColumn(
                    state = listState,
                    modifier = Modifier.fillMaxSize(),
                    content = HomeSectionListBuilder(
                        sections, visibleSectionCount, value, videoWebViews, codeWebViews, embeddedWebViews, isLoadingMore
                    )
                )
            }
            // Drawn over the list at the top centre.
            PullRefreshIndicator(false, pullState, Modifier.align(Alignment.TopCenter))
        }
    }
}

@Composable
private fun AMSHomeScreenHeaderBar(value: AMSHomeScreenComposeValue) {
    val header = value.headerData
    val showLeft = value.isSideMenu || value.isBack
    // With no header data and no left button nothing is drawn, not even the separator line.
    if (header == null && !showLeft) return
    // Dark mode forces white icons. Otherwise icons are black when all header icons should be
    // black, and untinted, keeping the drawable's own colours, in all other cases.
    val iconTint = if (value.isDarkMode) Color.White else if (value.areAllHeaderIconsBlack) Color.Black else null
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (showLeft) {
                // A left icon URL replaces the built-in back or menu drawable; the click still
                // follows isBack.
                val leftUrl = value.leftIconData?.icon?.iconUrl
                // isBack wins over isSideMenu when both are set.
                val onClick: () -> Unit = {
                    if (value.isBack) value.listener?.onHomeHeaderBackClick()
                    else value.listener?.onHomeHeaderMenuClick()
                }
                // A 40 dp touch target around a 22 dp icon.
                Box(modifier = Modifier.size(40.dp).clickable(onClick = onClick), contentAlignment = Alignment.Center) {
                    if (!leftUrl.isNullOrEmpty()) {
                        ShimmerAsyncImage(leftUrl, "header_left", Modifier.size(22.dp), ContentScale.Fit)
                    } else {
                        Image(
                            painter = painterResource(if (value.isBack) R.drawable.ic_back_arrow else R.drawable.ic_hamburg),
                            contentDescription = if (value.isBack) "back" else "menu",
                            modifier = Modifier.size(22.dp),
                            colorFilter = iconTint?.let { ColorFilter.tint(it) }
                        )
                    }
                }
            }
            Box(
                modifier = Modifier.weight(1f).padding(horizontal = 6.dp),
                contentAlignment = if (header?.isCenterAlligned == true) Alignment.Center else Alignment.CenterStart
            ) {
                // A logo takes precedence over the text. With neither, the title slot stays empty
                // but still takes up the remaining width.
                when {
                    !header?.headerLogo.isNullOrEmpty() -> ShimmerAsyncImage(
                        header?.headerLogo, "header_logo", Modifier.height(36.dp).width(140.dp), ContentScale.Fit
                    )
                    !header?.headerText.isNullOrEmpty() -> AMSTranslatedText(
                        text = header?.headerText.orEmpty(),
                        color = value.headerTitleColor.toComposeColor(homeTextColor(value)),
                        fontFamily = AMSFontUtils.getCurrentHeadingFont(),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1
                    )
                }
            }
            // Hidden icons are dropped, then sorted by position with unpositioned ones last. A
            // click reports the icon's position, or its index in the sorted list when it has none.
            // For example, positions [2, null, 0] sort to 0, 2, null, and the null one reports 2.
            header?.headerIcons.orEmpty()
                .filter { !it.isHidden }
                .sortedBy { it.position ?: Int.MAX_VALUE }
                .forEachIndexed { index, icon ->
                    Box(
                        modifier = Modifier.size(40.dp).clickable {
                            value.listener?.onHomeHeaderItemClick(icon.position ?: index)
                        },
                        contentAlignment = Alignment.Center
                    ) {
                        ShimmerAsyncImage(icon.icon?.iconUrl, icon.title ?: icon.identifier, Modifier.size(22.dp), ContentScale.Fit)
                    }
                }
        }
        // A 1 dp line under the header, light grey unless separatorColor is set.
        Box(
            modifier = Modifier.fillMaxWidth().height(1.dp)
                .background(value.separatorColor.toComposeColor(Color(0xFFE5E5E5)))
        )
    }
}

// ── One section ───────────────────────────────────────────────────────────────────────────────

@Composable
internal fun AMSHomeScreenSection(
    key: String,
    index: Int,
    section: AMSHomeScreenSectionData,
    value: AMSHomeScreenComposeValue,
    videoWebViews: MutableMap<String, WebView>,
    codeWebViews: MutableMap<String, WebView>,
    embeddedWebViews: MutableMap<String, WebView>,
) {
    // A section with no data draws nothing, not even its header or background.
    val data = section.data ?: return
    // In dark mode the default background comes from the palette by section index, while light
    // mode uses white; a section colour, when set, overrides both.
    val defaultBackground = if (value.isDarkMode) AMSHomeScreenDarkPalette.sectionBackground(index) else Color.White
    val background = section.sectionBackgroundColor.toComposeColor(defaultBackground)
    // Spacers and separators are drawn edge to edge, without the section spacing.
    val bare = data is AMSHomeScreenContentData.Spacer || data is AMSHomeScreenContentData.Separator
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(background)
            .padding(top = if (bare) 0.dp else (value.topSpace / 2).dp, bottom = if (bare) 0.dp else (value.bottomSpace / 2).dp)
    ) {
        // The header needs both showHeader and a non-empty header text.
        if (section.showHeader && !section.headerText.isNullOrEmpty()) {
            HomeSectionHeader(section, value)
        }
        // Horizontal inset used by most content. Media carousels, spacers, separators, ads and the
        // post-detail sections are drawn without it.
        val padded = Modifier.fillMaxWidth().padding(start = value.leftSpace.dp, end = value.rightSpace.dp)
        // Spacer heights default to 0 dp. Separator heights default to 1 dp, negative ones clamp
        // to 0, and the separator is light grey unless a colour is set.
        when (data) {
            is AMSHomeScreenContentData.Heading -> AMSTranslatedText(
                text = data.value.text.orEmpty(),
                modifier = padded,
                color = data.value.style?.colorObject.toComposeColor(homeTextColor(value)),
                fontFamily = AMSFontUtils.getCurrentHeadingFont(),
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                textAlign = homeTextAlign(data.value.style?.allignment, value.isRtl)
            )
            is AMSHomeScreenContentData.Paragraph -> HomeParagraph(data.value, value, padded)
            is AMSHomeScreenContentData.Image -> HomeImage(section, data.value, value, padded)
            is AMSHomeScreenContentData.Gallery -> HomeGallery(section, data.value, value, padded)
            is AMSHomeScreenContentData.MediaCarousel -> HomeMediaCarousel(section, data.value, value)
            is AMSHomeScreenContentData.Video -> HomeVideo(key, AMSHomeVideoKind.VIDEO, data.value, videoWebViews, padded)
            is AMSHomeScreenContentData.YoutubeVideo -> HomeVideo(key, AMSHomeVideoKind.YOUTUBE, data.value, videoWebViews, padded)
            is AMSHomeScreenContentData.VimeoVideo -> HomeVideo(key, AMSHomeVideoKind.VIMEO, data.value, videoWebViews, padded)
            is AMSHomeScreenContentData.FacebookVideo -> HomeVideo(key, AMSHomeVideoKind.FACEBOOK, data.value, videoWebViews, padded)
            is AMSHomeScreenContentData.WebView -> HomeEmbeddedWebView(key, data.value, value, embeddedWebViews, padded)
            is AMSHomeScreenContentData.Code -> HomeCodeBlock(key, data.value, value, codeWebViews, padded)
            is AMSHomeScreenContentData.Button -> HomeButton(section, data.value, value, padded)
            is AMSHomeScreenContentData.Links -> HomeLinks(section, data.value, value, padded)
            is AMSHomeScreenContentData.Posts -> HomePosts(section, data.value, value, padded)
            is AMSHomeScreenContentData.Pages -> HomePages(section, data.value, value, padded)
            is AMSHomeScreenContentData.Categories -> HomeCategories(section, data.value, value, padded)
            is AMSHomeScreenContentData.Tags -> HomeTags(section, data.value, value, padded)
            is AMSHomeScreenContentData.Spacer -> Spacer(modifier = Modifier.fillMaxWidth().height((data.value.height ?: 0.0).dp))
            is AMSHomeScreenContentData.Separator -> Box(
                modifier = Modifier.fillMaxWidth()
                    .height((data.value.height ?: 1.0).coerceAtLeast(0.0).dp)
                    .background(data.value.backgroundColor.toComposeColor(Color(0xFFE5E5E5)))
            )
            is AMSHomeScreenContentData.CustomAd -> HomeAd("custom", data.value, value)
            is AMSHomeScreenContentData.BannerAd -> HomeAd("banner", data.value, value)
            is AMSHomeScreenContentData.PostDetailTitle -> AMSHomePostDetailTitle(section, data.value, value)
            is AMSHomeScreenContentData.PostDetailTags -> AMSHomePostDetailTags(section, data.value, value)
            is AMSHomeScreenContentData.PostDetailCategories -> AMSHomePostDetailCategories(section, data.value, value)
            // Products and attributes are not offered on this surface.
            is AMSHomeScreenContentData.Products, is AMSHomeScreenContentData.Attributes -> Unit
        }
    }
}

@Composable
private fun HomeSectionHeader(section: AMSHomeScreenSectionData, value: AMSHomeScreenComposeValue) {
    // Defaults to the screen's text colour; it is also the default tint of the arrow.
    val textColor = section.headerTextColor.toComposeColor(homeTextColor(value))
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = value.leftSpace.dp, end = value.rightSpace.dp, bottom = 12.dp)
            .then(
                if (section.showMoreArrow) Modifier.clickable {
                    // The whole header row is clickable only when the arrow is shown, and it
                    // reports the section identifier.
                    value.listener?.onHomeScreenSectionArrowClick(section.identifier)
                } else Modifier
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AMSTranslatedText(
            text = section.headerText.orEmpty(),
            modifier = Modifier.weight(1f),
            color = textColor,
            fontFamily = AMSFontUtils.getCurrentHeadingFont(),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1
        )
        if (section.showMoreArrow) {
            Image(
                painter = painterResource(R.drawable.ic_arrow_next),
                contentDescription = "see_all",
                modifier = Modifier.size(14.dp),
                colorFilter = ColorFilter.tint(section.headerArrowColor.toComposeColor(textColor))
            )
        }
    }
}

@Composable
private fun HomeImage(
    section: AMSHomeScreenSectionData,
    data: AMSHomeScreenImageData,
    value: AMSHomeScreenComposeValue,
    modifier: Modifier,
) {
    // The ratio defaults to 16:9. A centerCrop of 0 fits the image, and any other value crops it.
    ShimmerAsyncImage(
        imageUrl = data.imageUrl,
        contentDescription = "image",
        modifier = modifier
            .aspectRatio(homeRatio(data.ratio, 16f / 9f))
            .clip(homeShape(data.shape))
            .clickable(onClick = ImageClickAction(value, section, data)),
        contentScale = if (data.centerCrop == 0) ContentScale.Fit else ContentScale.Crop
    )
}

@Composable
private fun HomeGallery(
    section: AMSHomeScreenSectionData,
    data: AMSHomeScreenGalleryData,
    value: AMSHomeScreenComposeValue,
    modifier: Modifier,
) {
    // Defaults to 2 columns and never fewer than 1, since chunked in HomeGrid throws for a size of
    // 0.
    val columns = (data.layout?.columns ?: 2).coerceAtLeast(1)
    // Rows above 0 cap the images at rows × columns; for example, 2 rows × 3 columns keep the
    // first 6. Zero, negative or null rows show all images. The capped list is also what the click
    // action gets, so the indices match.
    val images = data.data.orEmpty().let { all ->
        data.layout?.rows?.takeIf { it > 0 }?.let { all.take(it * columns) } ?: all
    }
    HomeGrid(images, columns, modifier) { index, url ->
        ShimmerAsyncImage(
            imageUrl = url,
            contentDescription = "gallery_$index",
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(homeRatio(data.ratio, 1f))
                .clip(homeShape(data.shape))
                .clickable(onClick = GalleryImageClickAction(value, section, images, index)),
            contentScale = if (data.centerCrop == 0) ContentScale.Fit else ContentScale.Crop
        )
    }
}

/** Items laid out [columns] to a row; a short last row keeps the cell width. */
@Composable
internal fun <T> HomeGrid(
    items: List<T>,
    columns: Int,
    modifier: Modifier = Modifier,
    gap: Dp = AMSHomeScreenSpacing.cellGap,
    cell: @Composable (Int, T) -> Unit,
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(gap)) {
        // The index passed to cell is the flat index; for example, with 3 columns, row 1, column 2
        // gives 1 × 3 + 2 = 5.
        items.chunked(columns).forEachIndexed { rowIndex, row ->
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(gap)) {
                row.forEachIndexed { i, item ->
                    Box(modifier = Modifier.weight(1f)) { cell(rowIndex * columns + i, item) }
                }
                // Empty spacers fill a short last row so its cells keep a 1/columns width; for
                // example, 7 items in 3 columns leave 2 spacers.
                repeat(columns - row.size) { Spacer(modifier = Modifier.weight(1f)) }
            }
        }
    }
}

@Composable
private fun HomeButton(
    section: AMSHomeScreenSectionData,
    data: AMSHomeScreenButtonData,
    value: AMSHomeScreenComposeValue,
    modifier: Modifier,
) {
    // A known alignment sizes the button to its content at that edge. No alignment, or an unknown
    // one, centres the button and stretches it to full width.
    val alignment = when (data.style?.allignment?.lowercase()) {
        "center", "centre" -> Alignment.Center
        "right", "end" -> Alignment.CenterEnd
        "left", "start" -> Alignment.CenterStart
        else -> null
    }
    // A named button shape overrides the icon utils' default shape.
    val shape = data.style?.buttonShape?.let { homeButtonShape(it) } ?: AMSIconUtils.buttonShape
    Box(modifier = modifier, contentAlignment = alignment ?: Alignment.Center) {
        // Reports the section identifier together with the button's own id.
        Button(
            onClick = { value.listener?.onHomeScreenButtonClick(section.identifier, data.id) },
            modifier = if (alignment == null) Modifier.fillMaxWidth() else Modifier,
            shape = shape,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = data.style?.colorObject.toComposeColor(if (value.isDarkMode) Color.White else Color.Black)
            )
        ) {
            AMSTranslatedText(
                text = data.text.orEmpty(),
                color = data.textColorObject.toComposeColor(if (value.isDarkMode) Color.Black else Color.White),
                fontFamily = AMSFontUtils.getCurrentParagraphFont(),
                fontSize = 14.sp,
                maxLines = 1
            )
        }
    }
}

/**
 * Unknown names get 6 dp corners; RoundedCornerShape(50) is 50 percent, which gives fully round
 * ends.
 */
private fun homeButtonShape(name: String): Shape = when (name.trim().lowercase()) {
    "sharp", "square", "sharp_corner", "rectangle" -> RectangleShape
    "round", "rounded", "circle", "full_round", "pill" -> RoundedCornerShape(50)
    else -> RoundedCornerShape(6.dp)
}

@Composable
private fun HomeAd(adType: String, data: AMSHomeScreenGoogleAdData, value: AMSHomeScreenComposeValue) {
    // Without a listener no ad layout is created at all.
    val listener = value.listener ?: return
    AndroidView(
        factory = { context -> LinearLayout(context).apply { orientation = LinearLayout.VERTICAL } },
        modifier = Modifier.fillMaxWidth(),
        update = { layout ->
            if (layout.childCount == 0) {
                // update runs on every recomposition; the childCount check asks the listener only
                // while the layout is still empty. If the listener adds no view, it is asked again
                // on the next update.
                listener.onHomeScreenLoadAdView(data.adIdentifier, data.adName, adType, layout)
            }
        }
    )
}
