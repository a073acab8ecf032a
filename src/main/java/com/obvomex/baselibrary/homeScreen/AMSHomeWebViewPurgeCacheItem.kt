/*
 * Menu row content for the web view's purge-cache entry, showing the purge_cache string through
 * translatedHomeWebViewMenuText in the paragraph font.
 */
package com.obvomex.baselibrary.homeScreen

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.obvomex.baselibrary.R
import com.obvomex.baselibrary.utils.AMSFontUtils

internal class AMSHomeWebViewPurgeCacheItem(
    private val context: Context
) {
    /**
     * As a RowScope extension, it can be called only inside a Row-scoped slot.
     */
    @Composable
    fun RowScope.Content() {
        Text(
            text = context.getString(R.string.purge_cache)
                .translatedHomeWebViewMenuText(),
            fontFamily = AMSFontUtils.getCurrentParagraphFont()
        )
    }
}
