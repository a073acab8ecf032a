/*
 * Renders several home-screen section kinds as Compose UI: posts, a media carousel, pages,
 * categories, tags and links. Each section composable reads its items from `data.data`, picks a
 * layout from the lowercased `layoutStyle` and the column count, and draws a pager, a grid,
 * capsules or divided rows. Every click goes to `value.listener` with the section identifier.
 * `value` is the only shared input, supplying the listener, dark mode, spacing and bookmark state.
 * Post cards follow one chain: item or row, then `HomePostTexts`, then `HomePostMetaRow`, then
 * `BookmarkGlyph`.
 */
package com.obvomex.baselibrary.homeScreen

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.obvomex.baselibrary.R
import com.obvomex.baselibrary.utils.AMSFontUtils

// ── Posts ─────────────────────────────────────────────────────────────────────────────────────

@OptIn(ExperimentalPagerApi::class)
@Composable
internal fun HomePosts(
    section: AMSHomeScreenSectionData,
    data: AMSHomeScreenPostObject,
    value: AMSHomeScreenComposeValue,
    modifier: Modifier,
) {
    // A null or empty post list draws nothing, so no pager is ever created with a count of zero.
    val posts = data.data.orEmpty()
    if (posts.isEmpty()) return
    // A null style becomes an empty string, and the branches below match by substring. So an empty
    // style shows a grid when columns exceed 1 and a divided list otherwise.
    val style = data.layoutStyle?.lowercase().orEmpty()
    // A missing, zero or negative column count becomes 1, which keeps the grid from being asked
    // for zero columns.
    val columns = (data.layout?.columns ?: 1).coerceAtLeast(1)
    val ratio = homeRatio(data.imageRatio, 1f)
    val screenWidth = LocalConfiguration.current.screenWidthDp.toFloat()
    // Branch order matters. A style naming both "on-image" and "grid" gets the pager, carousel
    // styles are tested before grid, and `columns > 1` forces a grid only when no pager style
    // matched.
    when {
        "on-image" in style || "on_image" in style -> {
            // The pager height is the screen width divided by `homeRatio(data.imageRatio, 16f /
            // 9f)`. For example, 360dp at 16/9 gives 202.5dp. The left and right spaces become
            // content padding around each page.
            HorizontalPager(
                count = posts.size,
                modifier = Modifier.fillMaxWidth().height((screenWidth / homeRatio(data.imageRatio, 16f / 9f)).dp),
                contentPadding = PaddingValues(start = value.leftSpace.dp, end = value.rightSpace.dp),
                itemSpacing = AMSHomeScreenSpacing.cellGap
            ) { page ->
                PostTextOnImagePage(section, data, posts, value, homeContentScale(data.centreCrop), page)
            }
        }
        "carousel" in style || "caraousel" in style || "slider" in style -> {
            // Each carousel page is three quarters of the screen width, so 360dp gives 270dp. The
            // image height is that width over the ratio: 270dp at ratio 1, or about 202dp at 4/3.
            val itemWidth = screenWidth * 0.75f
            val imageHeight = itemWidth / ratio
            // The pager adds 110dp below the image for the texts. The end padding is the width
            // left after the page and the left space (360 - 270 - 16 = 74dp), which lets the next
            // page show at the edge. It is clamped at 0 when the left space is larger.
            HorizontalPager(
                count = posts.size,
                modifier = Modifier.fillMaxWidth().height((imageHeight + 110f).dp),
                contentPadding = PaddingValues(start = value.leftSpace.dp, end = (screenWidth - itemWidth - value.leftSpace).coerceAtLeast(0f).dp),
                itemSpacing = AMSHomeScreenSpacing.cellGap,
                verticalAlignment = Alignment.Top
            ) { page ->
                PostTextOutsideImagePage(section, data, posts, value, itemWidth, imageHeight, page)
            }
        }
        "grid" in style || columns > 1 -> HomeGrid(posts, columns, modifier) { _, post ->
            AMSHomePostItem(section, data, post, value, Modifier.fillMaxWidth(), "grid", false, 0f, 0f)
        }
        else -> Column(modifier = modifier) {
            // A divider goes before every row except the first, so n posts get n - 1 dividers.
            posts.forEachIndexed { index, post ->
                if (index > 0) HomeDivider(data.separatorColor.toComposeColor(homeDividerColor(value)))
                HomePostRow(section, data, post, value)
            }
        }
    }
}

/**
 * Only an explicit 0 selects Fit. A null or any other value crops.
 */
private fun homeContentScale(centerCrop: Int?) = if (centerCrop == 0) ContentScale.Fit else ContentScale.Crop

/**
 * A post counts as bookmarked when its identifier is in `bookmarkPostIds`. The post's own
 * `isBookMarked` flag is consulted only while `bookmarkRevision` is 0. Once the revision is
 * nonzero, the id set alone decides.
 */
private fun isPostBookmarked(value: AMSHomeScreenComposeValue, post: AMSHomeScreenPostObject.AMSHomeScreenPostItemData): Boolean =
    post.identifier in value.bookmarkPostIds || (value.bookmarkRevision == 0L && post.isBookMarked)

/** Card of one post: image on top, then title, excerpt, author/date and the bookmark toggle. */
@Composable
internal fun AMSHomePostItem(
    sectionData: AMSHomeScreenSectionData,
    parentData: AMSHomeScreenPostObject,
    data: AMSHomeScreenPostObject.AMSHomeScreenPostItemData,
    value: AMSHomeScreenComposeValue,
    modifier: Modifier = Modifier,
    caraouselType: String = "grid",
    isPill: Boolean = false,
    itemWidth: Float = 0f,
    imageHeight: Float = 0f,
) {
    // A fixed width is applied only when `itemWidth` is positive, as in the carousel. Grid callers
    // pass 0 and rely on the incoming modifier. The whole card reports the section and post ids on
    // click.
    Column(
        modifier = modifier
            .then(if (itemWidth > 0f) Modifier.width(itemWidth.dp) else Modifier)
            .clickable { value.listener?.onHomeScreenPostClick(sectionData.identifier, data.identifier) },
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // An explicit image height wins over the aspect ratio. `isPill` clips with a 50 percent
        // corner radius, giving a capsule; otherwise the section's `imageShape` decides.
        val imageModifier = Modifier.fillMaxWidth()
            .then(if (imageHeight > 0f) Modifier.height(imageHeight.dp) else Modifier.aspectRatio(homeRatio(parentData.imageRatio, 1f)))
            .clip(if (isPill) RoundedCornerShape(50) else homeShape(parentData.imageShape))
        ShimmerAsyncImage(data.imageUrl, data.title, imageModifier, homeContentScale(parentData.centreCrop))
        HomePostTexts(sectionData, parentData, data, value)
    }
}

/** Full-bleed image with the title drawn over a dark gradient at its foot. */
@Composable
internal fun AMSHomePostTextOnImageItem(
    sectionData: AMSHomeScreenSectionData,
    parentData: AMSHomeScreenPostObject,
    data: AMSHomeScreenPostObject.AMSHomeScreenPostItemData,
    value: AMSHomeScreenComposeValue,
    contentScale: ContentScale,
    modifier: Modifier = Modifier,
) {
    // Clipping comes before `clickable`, so the click ripple stays inside the image shape.
    Box(
        modifier = modifier
            .clip(homeShape(parentData.imageShape))
            .clickable { value.listener?.onHomeScreenPostClick(sectionData.identifier, data.identifier) }
    ) {
        ShimmerAsyncImage(data.imageUrl, data.title, Modifier.fillMaxSize(), contentScale)
        // Children stack in call order, so this gradient covers the lower part of the image and
        // sits beneath the text column. It runs from transparent at the top to 70 percent black at
        // the foot.
        Box(
            modifier = Modifier.fillMaxSize()
                .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.7f))))
        )
        // Text is anchored at the bottom start with 12dp padding, on top of the darkest part of
        // the gradient.
        Column(modifier = Modifier.align(Alignment.BottomStart).padding(12.dp)) {
            AMSTranslatedText(
                text = data.title.orEmpty(),
                color = Color.White,
                fontFamily = AMSFontUtils.getCurrentHeadingFont(),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 2
            )
            // The date line is emitted only when the date is non-empty, so a post without a date
            // shows just its title.
            if (!data.date.isNullOrEmpty()) {
                AMSTranslatedText(text = data.date.orEmpty(), color = Color.White.copy(alpha = 0.8f), fontSize = 11.sp, maxLines = 1)
            }
        }
    }
}

/**
 * Draws a list row with a 96dp-wide thumbnail on the left and texts filling the remaining width.
 * The whole row reports a post click.
 */
@Composable
private fun HomePostRow(
    section: AMSHomeScreenSectionData,
    data: AMSHomeScreenPostObject,
    post: AMSHomeScreenPostObject.AMSHomeScreenPostItemData,
    value: AMSHomeScreenComposeValue,
) {
    // Padding comes after `clickable`, so the 8dp above and below the content is part of the touch
    // area.
    Row(
        modifier = Modifier.fillMaxWidth()
            .clickable { value.listener?.onHomeScreenPostClick(section.identifier, post.identifier) }
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Without an image URL the thumbnail is skipped entirely, and the text column then takes
        // the full row.
        if (!post.imageUrl.isNullOrEmpty()) {
            ShimmerAsyncImage(
                post.imageUrl, post.title,
                Modifier.width(96.dp).aspectRatio(homeRatio(data.imageRatio, 1f)).clip(homeShape(data.imageShape)),
                homeContentScale(data.centreCrop)
            )
        }
        // `weight(1f)` gives the text column whatever width is left after the thumbnail and the
        // 12dp gap.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            HomePostTexts(section, data, post, value)
        }
    }
}

/** Title, the excerpt where the section shows it, then author/date and the bookmark toggle. */
@Composable
private fun HomePostTexts(
    section: AMSHomeScreenSectionData,
    data: AMSHomeScreenPostObject,
    post: AMSHomeScreenPostObject.AMSHomeScreenPostItemData,
    value: AMSHomeScreenComposeValue,
) {
    // The title uses the section's `textColor`, with `homeTextColor(value)` passed as the
    // alternative color.
    AMSTranslatedText(
        text = post.title.orEmpty(),
        color = data.textColor.toComposeColor(homeTextColor(value)),
        fontFamily = AMSFontUtils.getCurrentHeadingFont(),
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
        maxLines = 2
    )
    // The excerpt needs `showDescription` to be exactly 1 and a non-empty description. Any other
    // flag value hides it.
    if (data.showDescription == 1 && !post.postDescription.isNullOrEmpty()) {
        AMSTranslatedText(
            text = post.postDescription.orEmpty(),
            color = homeLightTextColor(value),
            fontFamily = AMSFontUtils.getCurrentParagraphFont(),
            fontSize = 12.sp,
            maxLines = 2
        )
    }
    HomePostMetaRow(section, data, post, value)
}

/**
 * Draws author, date and featured badge in a left group, with the bookmark toggle pushed to the
 * right end.
 */
@Composable
private fun HomePostMetaRow(
    section: AMSHomeScreenSectionData,
    data: AMSHomeScreenPostObject,
    post: AMSHomeScreenPostObject.AMSHomeScreenPostItemData,
    value: AMSHomeScreenComposeValue,
) {
    // An author is shown only when the section flag is exactly 1 and the post has a non-empty
    // author name.
    val showAuthor = data.showAuthor == 1 && !post.authorName.isNullOrEmpty()
    val showBookmark = data.showBookMark == 1
    // Returns before emitting the Row when there is no author, date, bookmark or featured badge to
    // show, so no empty row is laid out under the title.
    if (!showAuthor && post.date.isNullOrEmpty() && !showBookmark && !post.isFeatured) return
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The weighted left group takes all free width, which pins the bookmark glyph to the right
        // edge.
        Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            if (showAuthor) {
                ShimmerAsyncImage(post.authorImage, post.authorName, Modifier.size(18.dp).clip(CircleShape))
                AMSTranslatedText(text = post.authorName.orEmpty(), color = homeLightTextColor(value), fontSize = 10.sp, maxLines = 1)
            }
            if (!post.date.isNullOrEmpty()) {
                AMSTranslatedText(text = post.date.orEmpty(), color = homeLightTextColor(value), fontSize = 10.sp, maxLines = 1)
            }
            if (post.isFeatured) {
                Image(painterResource(R.drawable.nc_featured), "featured", Modifier.size(12.dp))
            }
        }
        if (showBookmark) {
            // The state is read during composition. The click sends the opposite state as the
            // requested value, so a bookmarked post sends false. Nothing changes here until
            // `value` changes and the card recomposes.
            val bookmarked = isPostBookmarked(value, post)
            BookmarkGlyph(
                filled = bookmarked,
                color = homeTextColor(value),
                modifier = Modifier.clickable {
                    value.listener?.onHomeScreenPostBookmarkClick(section.identifier, post.identifier, !bookmarked)
                }
            )
        }
    }
}

/** Bookmark ribbon: filled when the post is bookmarked, outlined otherwise. */
@Composable
private fun BookmarkGlyph(filled: Boolean, color: Color, modifier: Modifier = Modifier) {
    // The 28dp box around the 12 by 16dp glyph gives a larger tap target than the drawing itself.
    Box(modifier = modifier.size(28.dp), contentAlignment = Alignment.Center) {
        Canvas(modifier = Modifier.size(width = 12.dp, height = 16.dp)) {
            // The path traces a ribbon: across the top, down the right edge, up to a notch at the
            // center at 70 percent of the height (11.2dp of 16dp), down to the bottom-left corner,
            // then closed.
            val path = Path().apply {
                moveTo(0f, 0f)
                lineTo(size.width, 0f)
                lineTo(size.width, size.height)
                lineTo(size.width / 2f, size.height * 0.7f)
                lineTo(0f, size.height)
                close()
            }
            // A filled glyph means bookmarked. An outline is drawn with a 1.5dp stroke converted
            // to pixels for the current density.
            drawPath(path, color, style = if (filled) Fill else Stroke(width = 1.5.dp.toPx()))
        }
    }
}

// ── Media carousel ────────────────────────────────────────────────────────────────────────────

@OptIn(ExperimentalPagerApi::class)
@Composable
internal fun HomeMediaCarousel(
    section: AMSHomeScreenSectionData,
    data: AMSHomeScreenMediaCarouselData,
    value: AMSHomeScreenComposeValue,
) {
    // With no media items nothing is drawn, so neither the pager nor the dots appear.
    val items = data.data.orEmpty()
    if (items.isEmpty()) return
    // One pager state is shared by the pager and the dot row, so the highlighted dot follows the
    // current page.
    val pagerState = rememberPagerState()
    // The page content is built from the items, `value` and the section id, with a null id
    // becoming an empty string. The pager then invokes it for each page.
    val pageContent = MediaCarouselPageContent(items, value, section.identifier.orEmpty())
    Column(modifier = Modifier.fillMaxWidth()) {
        HorizontalPager(
            count = items.size,
            state = pagerState,
            modifier = Modifier.fillMaxWidth().aspectRatio(homeRatio(data.ratio, 16f / 9f)).clip(homeShape(data.shape))
        ) { page ->
            pageContent.invoke(this, page)
        }
        // Dots appear only for two or more items; a single item shows none.
        if (items.size > 1) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                horizontalArrangement = Arrangement.Center
            ) {
                // One 6dp dot is drawn per item. The current page's dot has the full text color
                // and the others have 30 percent alpha.
                repeat(items.size) { index ->
                    Box(
                        modifier = Modifier.padding(horizontal = 3.dp).size(6.dp).clip(CircleShape)
                            .background(
                                if (index == pagerState.currentPage) homeTextColor(value)
                                else homeTextColor(value).copy(alpha = 0.3f)
                            )
                    )
                }
            }
        }
    }
}

// ── Pages, categories, tags, links ────────────────────────────────────────────────────────────

internal fun homeDividerColor(value: AMSHomeScreenComposeValue): Color =
    if (value.isDarkMode) Color(0xFF333333) else Color(0xFFE5E5E5)

/**
 * Draws a full-width, 1dp-tall line in the given color, used between list rows.
 */
@Composable
internal fun HomeDivider(color: Color) {
    Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(color))
}

/** One list row: optional thumbnail, title and, when asked, a navigation arrow. */
@Composable
private fun HomeListRow(
    title: String,
    textColor: Color,
    arrowColor: Color?,
    background: Color?,
    imageUrl: String? = null,
    imageShape: String? = null,
    onClick: () -> Unit,
) {
    // Background and 10dp horizontal padding apply only when a background color is given. Without
    // one, the row has no side padding and its text lines up with the section edges. Padding
    // follows `clickable`, so it is inside both the colored area and the touch area.
    Row(
        modifier = Modifier.fillMaxWidth()
            .then(if (background != null) Modifier.background(background) else Modifier)
            .clickable(onClick = onClick)
            .padding(horizontal = if (background != null) 10.dp else 0.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // A thumbnail is drawn only for a non-empty URL; category rows pass null when images are
        // turned off.
        if (!imageUrl.isNullOrEmpty()) {
            ShimmerAsyncImage(imageUrl, title, Modifier.size(40.dp).clip(homeShape(imageShape)))
        }
        AMSTranslatedText(
            text = title,
            modifier = Modifier.weight(1f),
            color = textColor,
            fontFamily = AMSFontUtils.getCurrentParagraphFont(),
            fontSize = 14.sp,
            maxLines = 2
        )
        // Callers hide the arrow by passing a null color.
        if (arrowColor != null) {
            Image(
                painterResource(R.drawable.ic_arrow_next), "arrow", Modifier.size(12.dp),
                colorFilter = ColorFilter.tint(arrowColor)
            )
        }
    }
}

/**
 * Shows pages either as a grid of 64dp tiles or as divided rows. Each tap reports the section id,
 * the page id and the page title.
 */
@Composable
internal fun HomePages(
    section: AMSHomeScreenSectionData,
    data: AMSHomeScreenPagesObject,
    value: AMSHomeScreenComposeValue,
    modifier: Modifier,
) {
    val pages = data.data.orEmpty()
    val textColor = data.textColor.toComposeColor(homeTextColor(value))
    val background = data.itemBackgroundColor?.toComposeColor(Color.Transparent)
    // The trailing `Unit` fixes the lambda type to return `Unit`. Without it, the safe call would
    // make the lambda return `Unit?`.
    val onClick = { page: AMSHomeScreenPagesObject.AMSHomeScreenPageItemData ->
        value.listener?.onHomeScreenPageClick(section.identifier, page.identifier, page.pageTitle)
        Unit
    }
    val columns = (data.layout?.columns ?: 1).coerceAtLeast(1)
    // Unlike posts, the style must equal "grid" exactly after lowercasing. A column count above 1
    // still forces the grid.
    if (data.layoutStyle?.lowercase() == "grid" || columns > 1) {
        // Without a section background, each tile uses the dark palette's item background in dark
        // mode and a light grey otherwise.
        HomeGrid(pages, columns, modifier) { _, page ->
            Box(
                modifier = Modifier.fillMaxWidth().height(64.dp).clip(RoundedCornerShape(8.dp))
                    .background(background ?: if (value.isDarkMode) AMSHomeScreenDarkPalette.itemBackground else Color(0xFFF3F3F3))
                    .clickable { onClick(page) }
                    .padding(8.dp),
                contentAlignment = Alignment.Center
            ) {
                AMSTranslatedText(text = page.pageTitle.orEmpty(), color = textColor, fontSize = 13.sp, textAlign = TextAlign.Center, maxLines = 2)
            }
        }
        // Returning here keeps the list below from being drawn as well as the grid.
        return
    }
    // The arrow appears only when the flag is set. Its color comes from `navigationArrowColor`,
    // with half-alpha text color passed as the alternative.
    val arrowColor = if (data.showNavigationArrowOnList) data.navigationArrowColor.toComposeColor(textColor.copy(alpha = 0.5f)) else null
    Column(modifier = modifier) {
        pages.forEachIndexed { index, page ->
            if (index > 0) HomeDivider(data.separatorColor.toComposeColor(homeDividerColor(value)))
            HomeListRow(page.pageTitle.orEmpty(), textColor, arrowColor, background) { onClick(page) }
        }
    }
}

/** Opens a category: product categories and post categories go to their own callbacks. */
internal fun onHomeCategoryClick(
    section: AMSHomeScreenSectionData,
    data: AMSHomeScreenCategoriesObject,
    item: AMSHomeScreenCategoriesObject.AMSHomeScreenCategoryItemData,
    value: AMSHomeScreenComposeValue,
) {
    // Only the exact string "product" selects the product-category callback. Any other type,
    // including null, goes to the post-category callback.
    if (data.type == "product") {
        value.listener?.onHomeScreenProductCategoryClick(section.identifier, item.identifier, item.title)
    } else {
        value.listener?.onHomeScreenPostCategoryClick(section.identifier, item.identifier, item.title)
    }
}

/**
 * Shows categories as wrapping capsules, a grid of image-and-title cells, or divided rows. Every
 * variant uses the same per-item click action.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun HomeCategories(
    section: AMSHomeScreenSectionData,
    data: AMSHomeScreenCategoriesObject,
    value: AMSHomeScreenComposeValue,
    modifier: Modifier,
) {
    val categories = data.data.orEmpty()
    val textColor = data.itemTextColor.toComposeColor(homeTextColor(value))
    val background = data.itemBackgrounColor?.toComposeColor(Color.Transparent)
    val style = data.layoutStyle?.lowercase().orEmpty()
    val columns = (data.layout?.columns ?: 1).coerceAtLeast(1)
    // Capsule or chip styles are tested first, so a style naming both "chip" and "grid" shows
    // capsules.
    when {
        "capsule" in style || "chip" in style -> FlowRow(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(AMSHomeScreenSpacing.capsuleCellGap),
            verticalArrangement = Arrangement.spacedBy(AMSHomeScreenSpacing.capsuleCellGap)
        ) {
            categories.forEach { item ->
                HomeCapsule(item.title.orEmpty(), textColor, background, value, CategoryCapsuleClickAction(section, data, item, value))
            }
        }
        "grid" in style || columns > 1 -> HomeGrid(categories, columns, modifier) { _, item ->
            Column(
                modifier = Modifier.fillMaxWidth()
                    .then(if (background != null) Modifier.background(background) else Modifier)
                    .clickable(onClick = CategoryCapsuleClickAction(section, data, item, value)),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // The image is drawn only when the section turns category images on. Otherwise the
                // cell shows just the centered title.
                if (data.showCategoriesImageOnList) {
                    ShimmerAsyncImage(
                        item.imageUrl, item.title,
                        Modifier.fillMaxWidth().aspectRatio(homeRatio(data.imageRatio, 1f)).clip(homeShape(data.imageShape)),
                        homeContentScale(data.centreCrop)
                    )
                }
                AMSTranslatedText(text = item.title.orEmpty(), color = textColor, fontSize = 13.sp, textAlign = TextAlign.Center, maxLines = 2)
            }
        }
        else -> {
            val arrowColor = if (data.showNavigationArrowOnList) data.navigationArrowColor.toComposeColor(textColor.copy(alpha = 0.5f)) else null
            Column(modifier = modifier) {
                categories.forEachIndexed { index, item ->
                    if (index > 0) HomeDivider(data.separatorColor.toComposeColor(homeDividerColor(value)))
                    // The image URL is passed only when category images are on. Null makes
                    // `HomeListRow` skip the thumbnail.
                    HomeListRow(
                        item.title.orEmpty(), textColor, arrowColor, background,
                        imageUrl = if (data.showCategoriesImageOnList) item.imageUrl else null,
                        imageShape = data.imageShape,
                        onClick = CategoryCapsuleClickAction(section, data, item, value)
                    )
                }
            }
        }
    }
}

/**
 * Draws a single pill-shaped label. `RoundedCornerShape(50)` uses 50 percent corners, so both ends
 * are fully round at any width.
 */
@Composable
private fun HomeCapsule(
    title: String,
    textColor: Color,
    background: Color?,
    value: AMSHomeScreenComposeValue,
    onClick: () -> Unit,
) {
    // Clipping comes first, so both the background and the click ripple follow the pill.
    Box(
        modifier = Modifier.clip(RoundedCornerShape(50))
            .background(background ?: if (value.isDarkMode) AMSHomeScreenDarkPalette.itemBackground else Color(0xFFF3F3F3))
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 7.dp)
    ) {
        AMSTranslatedText(text = title, color = textColor, fontFamily = AMSFontUtils.getCurrentParagraphFont(), fontSize = 12.sp, maxLines = 1)
    }
}

/**
 * Shows tags as divided rows only when the style is exactly "list". Any other style, including
 * null, draws wrapping capsules.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun HomeTags(
    section: AMSHomeScreenSectionData,
    data: AMSHomeScreenTagObject,
    value: AMSHomeScreenComposeValue,
    modifier: Modifier,
) {
    val tags = data.data.orEmpty()
    val textColor = data.itemTextColor.toComposeColor(homeTextColor(value))
    val background = data.itemBackgrounColor?.toComposeColor(Color.Transparent)
    if (data.layoutStyle?.lowercase() == "list") {
        // The list arrow is always shown here; unlike pages and categories, no flag hides it.
        val arrowColor = data.navigationArrowColor.toComposeColor(textColor.copy(alpha = 0.5f))
        Column(modifier = modifier) {
            tags.forEachIndexed { index, item ->
                if (index > 0) HomeDivider(data.separatorColor.toComposeColor(homeDividerColor(value)))
                HomeListRow(item.title.orEmpty(), textColor, arrowColor, background, onClick = AMSHomeTagCapsuleClick(value, section, item))
            }
        }
        return
    }
    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(AMSHomeScreenSpacing.capsuleCellGap),
        verticalArrangement = Arrangement.spacedBy(AMSHomeScreenSpacing.capsuleCellGap)
    ) {
        tags.forEach { item ->
            HomeCapsule(item.title.orEmpty(), textColor, background, value, AMSHomeTagCapsuleClick(value, section, item))
        }
    }
}

/**
 * Shows links as a grid of icon-and-title cells or as divided rows ending in an arrow. Each tap
 * reports the section id and the link id.
 */
@Composable
internal fun HomeLinks(
    section: AMSHomeScreenSectionData,
    data: AMSHomeScreenLinksObject,
    value: AMSHomeScreenComposeValue,
    modifier: Modifier,
) {
    val links = data.data.orEmpty()
    val textColor = data.itemTextColor.toComposeColor(homeTextColor(value))
    val background = data.itemBackgroundColor?.toComposeColor(Color.Transparent)
    val columns = (data.layoutConfiguration?.columns ?: 1).coerceAtLeast(1)
    val onClick = { item: AMSHomeScreenLinksObject.AMSHomeScreenLinkItemData ->
        value.listener?.onHomeScreenLinkItemClick(section.identifier, item.identifier)
        Unit
    }
    // The grid is used for the GRID layout style or for any column count above 1, read from
    // `layoutConfiguration`.
    if (data.layoutStyle == AMSHomeScreenLinksObject.LayoutStyle.GRID || columns > 1) {
        HomeGrid(links, columns, modifier) { _, item ->
            Column(
                modifier = Modifier.fillMaxWidth()
                    .then(if (background != null) Modifier.background(background) else Modifier)
                    .clickable { onClick(item) }
                    .padding(vertical = 6.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // The text shows whenever text is enabled or the item has no icon. For example,
                // with `showIcon` true, `showText` false and no icon, the title still appears, so
                // a cell is never left empty.
                if (data.showIcon && item.icon != null) HomeLinkIcon(data, item, 48)
                if (data.showText || item.icon == null) {
                    AMSTranslatedText(text = item.title.orEmpty(), color = textColor, fontSize = 12.sp, textAlign = TextAlign.Center, maxLines = 2)
                }
            }
        }
        return
    }
    Column(modifier = modifier) {
        links.forEachIndexed { index, item ->
            if (index > 0) HomeDivider(homeDividerColor(value))
            Row(
                modifier = Modifier.fillMaxWidth()
                    .then(if (background != null) Modifier.background(background) else Modifier)
                    .clickable { onClick(item) }
                    .padding(vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // List icons are 32dp, compared with 48dp in the grid.
                if (data.showIcon && item.icon != null) HomeLinkIcon(data, item, 32)
                if (data.showText || item.icon == null) {
                    AMSTranslatedText(text = item.title.orEmpty(), modifier = Modifier.weight(1f), color = textColor, fontSize = 14.sp, maxLines = 1)
                } else {
                    // When the title is hidden, the spacer takes the free width so the arrow stays
                    // at the right edge.
                    Spacer(modifier = Modifier.weight(1f))
                }
                // Every list row ends with the arrow, tinted with the text color at half alpha.
                Image(
                    painterResource(R.drawable.ic_arrow_next), "arrow", Modifier.size(12.dp),
                    colorFilter = ColorFilter.tint(textColor.copy(alpha = 0.5f))
                )
            }
        }
    }
}

/**
 * Draws a link icon inside a box of the given size, clipped to the section's icon shape.
 */
@Composable
private fun HomeLinkIcon(data: AMSHomeScreenLinksObject, item: AMSHomeScreenLinksObject.AMSHomeScreenLinkItemData, sizeDp: Int) {
    // The same shape is used for clipping and for the border, so both outlines match.
    val shape = homeShape(data.iconShape)
    // The section's icon background color takes precedence. If it is null, the item's icon color
    // is used. If both are null, no background is drawn.
    val iconBackground = data.iconBackgroundColor?.toComposeColor(Color.Transparent)
        ?: item.icon?.iconColor?.toComposeColor(Color.Transparent)
    // A 1dp border is added only when the section defines a border color.
    Box(
        modifier = Modifier.size(sizeDp.dp).clip(shape)
            .then(if (iconBackground != null) Modifier.background(iconBackground) else Modifier)
            .then(if (data.iconBorderColor != null) Modifier.border(1.dp, data.iconBorderColor.toComposeColor(Color.Transparent), shape) else Modifier),
        contentAlignment = Alignment.Center
    ) {
        // The image is 60 percent of the box size, so 28.8dp in a 48dp box and 19.2dp in a 32dp
        // box. It is fitted rather than cropped.
        ShimmerAsyncImage(
            item.icon?.iconUrl, item.title, Modifier.size((sizeDp * 0.6f).dp), ContentScale.Fit
        )
    }
}
