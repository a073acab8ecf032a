/*
 * Builds the home screen's lazy list content from the sections list and two pieces of state. It
 * emits one item per section up to the current visible count, each drawn by AMSHomeScreenSection
 * with the same three WebView maps. While a load-more is in progress it then adds a centred
 * spinner item. Because visibleSectionCount and isLoadingMore are read inside invoke, these are
 * the states the reveal and pagination effects are built to update.
 */
package com.obvomex.baselibrary.homeScreen

import android.webkit.WebView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class HomeSectionListBuilder(
    private val sections: List<AMSHomeScreenSectionData>,
    private val visibleSectionCount: MutableState<Int>,
    private val value: AMSHomeScreenComposeValue,
    private val videoWebViews: MutableMap<String, WebView>,
    private val codeWebViews: MutableMap<String, WebView>,
    private val embeddedWebViews: MutableMap<String, WebView>,
    private val isLoadingMore: MutableState<Boolean>
) : (LazyListScope) -> Unit {

    override fun invoke(lazyListScope: LazyListScope) {
        val visibleCount = visibleSectionCount.value
        // take clamps to the list size, so with 10 sections and a count of 4 only indices 0 to 3
        // are emitted, and a count above 10 shows all ten.
        sections.take(visibleCount).forEachIndexed { index, amsSection ->
            val sectionIdentifier = "${amsSection.identifier ?: "section"}-$index"
            // Appending the index keeps keys distinct when identifiers repeat or are null, for
            // example a null identifier at index 2 gives "section-2", since duplicate keys make a
            // lazy list throw.
            lazyListScope.item(key = sectionIdentifier) {
                AMSHomeScreenSection(
                    sectionIdentifier,
                    index,
                    amsSection,
                    value,
                    videoWebViews,
                    codeWebViews,
                    embeddedWebViews
                )
            }
        }
        if (isLoadingMore.value) {
            // This key can never match a section key, which always ends in a dash and a number.
            lazyListScope.item(key = "home-load-more-spinner") {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The stroke colour follows isDarkMode so the spinner contrasts with the
                    // background.
                    CircularProgressIndicator(
                        modifier = Modifier.size(28.dp),
                        color = if (value.isDarkMode) Color.White else Color.Black,
                        strokeWidth = 3.dp
                    )
                }
            }
        }
    }
}
