/*
 * Composable label for the share entry of a menu row. It reads the web_share string resource,
 * passes it through translatedHomeWebViewMenuText, and draws the result in the current paragraph
 * font.
 */
package com.obvomex.baselibrary.homeScreen

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.obvomex.baselibrary.R
import com.obvomex.baselibrary.utils.AMSFontUtils

internal class HomeWebViewShareMenuItem(private val context: Context) {
    @Composable
    operator fun invoke(rowScope: RowScope) = with(rowScope) {
        val menuText = context.getString(R.string.web_share)
        Text(
            text = translatedHomeWebViewMenuText(menuText),
            fontFamily = AMSFontUtils.getCurrentParagraphFont()
        )
    }
}
