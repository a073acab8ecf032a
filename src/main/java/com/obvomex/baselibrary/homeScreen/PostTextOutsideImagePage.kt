/*
 * Renders one pager page as an AMSHomePostItem for the post at index page, fixed to the
 * text-outside-image carousel type without pill styling and sized by the given item width and
 * image height.
 */
package com.obvomex.baselibrary.homeScreen

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.google.accompanist.pager.PagerScope

@Suppress("UnusedReceiverParameter")
@Composable
internal fun PagerScope.PostTextOutsideImagePage(
    section: AMSHomeScreenSectionData,
    data: AMSHomeScreenPostObject,
    posts: List<AMSHomeScreenPostObject.AMSHomeScreenPostItemData>,
    value: AMSHomeScreenComposeValue,
    itemWidth: Float,
    imageHeight: Float,
    page: Int,
) {
    // page must be a valid index into posts, or this throws.
    AMSHomePostItem(
        sectionData = section,
        parentData = data,
        data = posts[page],
        value = value,
        modifier = Modifier.fillMaxSize(),
        caraouselType = "text-outside-image-caraousel",
        isPill = false,
        itemWidth = itemWidth,
        imageHeight = imageHeight,
    )
}
