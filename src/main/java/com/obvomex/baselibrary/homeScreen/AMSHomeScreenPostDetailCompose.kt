/*
 * Renders three parts of a post detail screen with Compose: a title with an optional author and
 * date line, wrapped tag chips, and wrapped category names with separator bars. Each composable
 * picks colors from value.isDarkMode, pads by value.leftSpace and value.rightSpace, and forwards
 * taps to value.listener along with section.identifier. Before layout, tags and categories are
 * split into rows. Each item's width is guessed from its character count, and postDetailFlowRows
 * then fills each row in turn until the next item would not fit. The rows are cached with
 * remember, keyed on the items and the available width.
 */
package com.obvomex.baselibrary.homeScreen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import com.obvomex.baselibrary.R
import com.obvomex.baselibrary.utils.AMSFontUtils
import java.util.Locale
import kotlin.math.ceil

@Composable
internal fun AMSHomePostDetailTitle(
    section: AMSHomeScreenSectionData,
    data: AMSHomeScreenPostDetailTitleData,
    value: AMSHomeScreenComposeValue
) {
    // Each color is a fixed dark or light pair, chosen again on every recomposition from
    // isDarkMode.
    val titleTextColor = if (value.isDarkMode) Color.White else Color(0xFF1A1A1A)
    val authorTextColor = if (value.isDarkMode) Color(0xFF808080) else Color(0xFF6F6F6F)
    val mutedTextColor = if (value.isDarkMode) Color(0xFF525252) else Color(0xFFB0B0B0)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = value.leftSpace.dp,
                end = value.rightSpace.dp
            ),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // postDetailTextAlign maps data.textAlignment and the RTL flag to a concrete alignment, so
        // "right" flips to Left in RTL.
        AMSTranslatedText(
            text = data.resolvedTitleText,
            modifier = Modifier.fillMaxWidth(),
            color = titleTextColor,
            fontFamily = AMSFontUtils.getCurrentHeadingFont(),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            textAlign = postDetailTextAlign(data.textAlignment, value.isRtl)
        )

        // There are three outcomes: with the author shown, a tappable row holds the avatar, name,
        // optional date and featured badge; with the author hidden but the date shown, only the
        // date appears; with neither, only the title appears.
        if (data.isAuthorVisible) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(enabled = true) {
                        // The listener is nullable, so with no listener the tap does nothing;
                        // authorName is passed as is, not turned into an empty string.
                        value.listener?.onHomeScreenPostDetailAuthorClick(
                            section.identifier,
                            data.authorId,
                            data.authorName
                        )
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Placeholder and error both use the profile drawable, so a missing or failing
                // authorImageURL still shows a default avatar.
                Image(
                    painter = rememberAsyncImagePainter(
                        model = data.authorImageURL,
                        placeholder = painterResource(R.drawable.ic_profile),
                        error = painterResource(R.drawable.ic_profile)
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .size(30.dp)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )

                Spacer(modifier = Modifier.width(10.dp))

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    AMSTranslatedText(
                        text = data.authorName.orEmpty(),
                        color = authorTextColor,
                        fontFamily = AMSFontUtils.getCurrentParagraphFont(),
                        fontSize = 10.sp,
                        maxLines = 1
                    )

                    // The 3dp dot only separates the name from the date, so it appears only when
                    // the date does.
                    if (data.isDateVisible) {
                        Box(
                            modifier = Modifier
                                .size(3.dp)
                                .clip(CircleShape)
                                .background(mutedTextColor)
                        )

                        AMSTranslatedText(
                            text = data.createdAt.orEmpty(),
                            color = mutedTextColor,
                            fontFamily = AMSFontUtils.getCurrentParagraphFont(),
                            fontSize = 10.sp,
                            maxLines = 1
                        )
                    }

                    if (data.isFeatured) {
                        Image(
                            painter = painterResource(R.drawable.nc_featured),
                            contentDescription = null,
                            modifier = Modifier.size(12.dp),
                            contentScale = ContentScale.Fit
                        )
                    }
                }
            }
        } else if (data.isDateVisible) {
            // Unlike the date inside the author row, this one has no maxLines limit and may wrap.
            AMSTranslatedText(
                text = data.createdAt.orEmpty(),
                color = mutedTextColor,
                fontFamily = AMSFontUtils.getCurrentParagraphFont(),
                fontSize = 10.sp
            )
        }
    }
}

@Composable
internal fun AMSHomePostDetailTags(
    section: AMSHomeScreenSectionData,
    data: AMSHomeScreenPostDetailTagsData,
    value: AMSHomeScreenComposeValue
) {
    val tagBackground = if (value.isDarkMode) Color(0xFF414141) else Color(0xFFF3F3F3)
    val tagTextColor = if (value.isDarkMode) Color(0xFF808080) else Color(0xFFA1A1A1)

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = value.leftSpace.dp,
                end = value.rightSpace.dp
            )
    ) {
        // The padding modifier shrinks the constraints, so maxWidth is the width left after left
        // and right spacing; rows are rebuilt only when the tags or that width change.
        val rows = remember(data.tags, maxWidth.value) {
            postDetailTagRows(data.tags, maxWidth.value)
        }

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(7.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Rows are laid out as computed; spacedBy(7.dp) matches the 7f itemGap used when the
            // rows were packed.
            rows.forEach { row ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(7.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    row.forEach { tag ->
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(10.dp))
                                .background(tagBackground)
                                .clickable(enabled = true) {
                                    // The tag's identifier and raw name go to the listener; the
                                    // "#" prefix is for display only.
                                    value.listener?.onHomeScreenTagClick(
                                        section.identifier,
                                        tag.identifier,
                                        tag.name
                                    )
                                }
                                .padding(horizontal = 10.dp, vertical = 2.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // The "#" prefix here must match the string measured in
                            // postDetailTagRows, or the row packing would use the wrong width.
                            AMSTranslatedText(
                                text = "#${tag.name.orEmpty()}",
                                color = tagTextColor,
                                fontFamily = AMSFontUtils.getCurrentParagraphFont(),
                                fontSize = 10.sp,
                                maxLines = 1
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
internal fun AMSHomePostDetailCategories(
    section: AMSHomeScreenSectionData,
    data: AMSHomeScreenPostDetailCategoriesData,
    value: AMSHomeScreenComposeValue
) {
    val textColor = if (value.isDarkMode) Color(0xFF808080) else Color(0xFF6F6F6F)
    val separatorColor = if (value.isDarkMode) Color(0xFF808080) else Color(0xFF6F6F6F)
    val dividerColor = if (value.isDarkMode) Color(0xFF414141) else Color(0xFFE5E5E5)
    val density = LocalDensity.current

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = value.leftSpace.dp,
                end = value.rightSpace.dp
            )
    ) {
        // Font scale is a key here because the category width estimate multiplies by it, so
        // changing the system text size repacks the rows.
        val rows = remember(data.categories, maxWidth.value, density.fontScale) {
            postDetailCategoryRows(data.categories, maxWidth.value, density.fontScale)
        }

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top
        ) {
            rows.forEachIndexed { rowIndex, row ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(7.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    row.forEach { category ->
                        val categoryIndex = data.categories.indexOf(category)

                        Row(
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            AMSTranslatedText(
                                text = category.name.orEmpty(),
                                modifier = Modifier.clickable(enabled = true) {
                                    value.listener?.onHomeScreenPostCategoryClick(
                                        section.identifier,
                                        category.identifier,
                                        category.name
                                    )
                                },
                                color = textColor,
                                fontFamily = AMSFontUtils.getCurrentParagraphFont(),
                                fontSize = 10.sp,
                                maxLines = 1
                            )

                            // Every category except the last in the whole list gets a bar, so a
                            // row that wraps ends with a trailing bar.
                            if (categoryIndex < data.categories.lastIndex) {
                                Box(
                                    modifier = Modifier
                                        .width(1.dp)
                                        .height(13.3.dp)
                                        .background(separatorColor)
                                )
                            }
                        }
                    }
                }

                // The 7dp gap goes only between rows, never after the last one.
                if (rowIndex < rows.lastIndex) {
                    Spacer(modifier = Modifier.height(7.dp))
                }
            }

            // The 8dp spacer and divider are added only when the data asks for a bottom separator.
            if (data.showsBottomSeparator) {
                Spacer(modifier = Modifier.height(8.dp))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(0.dp)
                        .background(dividerColor)
                )
            }
        }
    }
}

/**
 * Matching ignores case through the ROOT locale. For example, "Right" with isRtl true gives Left,
 * while null, "left" or any unknown value gives the start side: Left in LTR and Right in RTL.
 */
private fun postDetailTextAlign(alignment: String?, isRtl: Boolean): TextAlign {
    return when (alignment?.lowercase(Locale.ROOT)) {
        "center" -> TextAlign.Center
        "right" -> if (isRtl) TextAlign.Left else TextAlign.Right
        else -> if (isRtl) TextAlign.Right else TextAlign.Left
    }
}

// Rough width guess: each character taken as 0.55 of the font size.
private fun estimateTextWidth(text: String, fontSizeSp: Float, fontScale: Float): Float {
    // Example: "News" at 10sp and scale 1 gives 4*10*0.55 = 22; at scale 1.3 it gives 28.6, which
    // rounds up to 29. The result is in the same units as maxWidth.value (dp).
    return ceil(text.length * fontSizeSp * 0.55f * fontScale)
}

private fun postDetailCategoryRows(
    categories: List<AMSHomeScreenPostDetailCategoryItemData>,
    contentWidth: Float,
    fontScale: Float
): List<List<AMSHomeScreenPostDetailCategoryItemData>> {
    // An empty list returns early with no rows, so the Column renders only the optional bottom
    // separator.
    if (categories.isEmpty()) return emptyList()

    // The extra 7 covers each group's 6dp spacing and 1dp separator bar; the 10f matches the 10.sp
    // text size.
    val itemWidths = categories.map { category ->
        estimateTextWidth(category.name.orEmpty(), 10f, fontScale) + 7f
    }

    return postDetailFlowRows(categories, itemWidths, contentWidth, 7f)
}

private fun postDetailTagRows(
    tags: List<AMSHomeScreenPostDetailTagItemData>,
    contentWidth: Float
): List<List<AMSHomeScreenPostDetailTagItemData>> {
    if (tags.isEmpty()) return emptyList()

    // Font scale is fixed at 1 here, and the extra 20 covers the chip's 10dp horizontal padding on
    // both sides. Example: "#ai" gives ceil(3*10*0.55) = 17, so the width is 37.
    val itemWidths = tags.map { tag ->
        estimateTextWidth("#${tag.name.orEmpty()}", 10f, 1f) + 20f
    }

    return postDetailFlowRows(tags, itemWidths, contentWidth, 7f)
}

// Wraps items into rows, starting a new row when the next item would exceed contentWidth.
private fun <T> postDetailFlowRows(
    items: List<T>,
    itemWidths: List<Float>,
    contentWidth: Float,
    itemGap: Float
): List<List<T>> {
    // rows collects finished rows, current is the row being filled, and currentWidth is its total
    // width including gaps.
    val rows = mutableListOf<MutableList<T>>()
    var current = mutableListOf<T>()
    var currentWidth = 0f

    items.forEachIndexed { index, item ->
        val itemWidth = itemWidths.getOrElse(index) { 0f }
        val separatorWidth = if (current.isEmpty()) 0f else itemGap
        // The currentWidth > 0 check means an item is always placed in an empty row, even when it
        // is wider than contentWidth. No empty row is emitted, and an oversized item sits alone.
        // Example with contentWidth 100, gap 7 and widths 40, 40, 40: 40, then 40+7+40 = 87 fits,
        // then 87+7+40 = 134 starts a new row.
        if (currentWidth > 0f && currentWidth + separatorWidth + itemWidth > contentWidth) {
            rows.add(current)
            current = mutableListOf()
            currentWidth = 0f
        }

        // The gap is added only when the row already has width, which keeps the running total
        // equal to what the overflow check assumed.
        if (currentWidth > 0f) {
            currentWidth += itemGap
        }

        current.add(item)
        currentWidth += itemWidth
    }

    // The last row, which is partly filled, is flushed here; if items is empty, the result is an
    // empty list.
    if (current.isNotEmpty()) {
        rows.add(current)
    }

    return rows
}
