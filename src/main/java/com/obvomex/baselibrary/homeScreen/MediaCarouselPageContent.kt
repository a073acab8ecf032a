/*
 * Renders one pager page of a media carousel as a full-size, center-cropped shimmer image.
 * Clicking it reports that page's item through MediaCarouselItemClickAction.
 */
package com.obvomex.baselibrary.homeScreen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.google.accompanist.pager.PagerScope

internal class MediaCarouselPageContent(
    private val items: List<AMSHomeScreenMediaCarouselItemData>,
    private val value: AMSHomeScreenComposeValue,
    private val sectionId: String,
) {
    @Composable
    fun invoke(pager: PagerScope, index: Int) {
        // The index must lie within items, since an out-of-range index throws here. The pager's
        // page count therefore has to match items.size.
        val item = items[index]
        // A new click action bound to this page's item is built each time the page composes.
        ShimmerAsyncImage(
            imageUrl = item.imageUrl,
            contentDescription = "",
            modifier = Modifier
                .fillMaxSize()
                .clickable(
                    onClick = MediaCarouselItemClickAction(
                        value = value,
                        sectionId = sectionId,
                        item = item,
                    ),
                ),
            contentScale = ContentScale.Crop,
        )
    }
}
