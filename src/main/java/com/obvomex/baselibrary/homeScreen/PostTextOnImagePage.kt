/*
 * Renders one pager page by handing the post at index page, with its section and parent data, to
 * AMSHomePostTextOnImageItem at full page size.
 */
package com.obvomex.baselibrary.homeScreen

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.google.accompanist.pager.PagerScope

@Suppress("UnusedReceiverParameter")
@Composable
internal fun PagerScope.PostTextOnImagePage(
    section: AMSHomeScreenSectionData,
    data: AMSHomeScreenPostObject,
    posts: List<AMSHomeScreenPostObject.AMSHomeScreenPostItemData>,
    value: AMSHomeScreenComposeValue,
    contentScale: ContentScale,
    page: Int,
) {
    // page must be a valid index into posts, or this throws.
    AMSHomePostTextOnImageItem(
        sectionData = section,
        parentData = data,
        data = posts[page],
        value = value,
        contentScale = contentScale,
        modifier = Modifier.fillMaxSize(),
    )
}
