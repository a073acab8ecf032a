/*
 * Shows one page's title and body in a scrollable Compose column inside this FrameLayout. Both
 * texts are Compose state read by the content set in init, so setPage can be called at any time
 * after construction and the screen redraws.
 */
package com.obvomex.baselibrary.custompages

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat

/** A CMS page on its own: its title and its content (HTML shown as plain text), scrollable. */
class AMSPageDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private var title by mutableStateOf("")
    private var body by mutableStateOf("")

    init {
        addView(ComposeView(context).apply {
            setContent {
                // verticalScroll comes before padding, so the 16dp inset scrolls together with the
                // text.
                Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
                    Text(title, fontWeight = FontWeight.Bold)
                    Text(body, Modifier.padding(top = 12.dp))
                }
            }
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setPage(title: String?, htmlContent: String?) {
        this.title = title.orEmpty()
        // Null content gives an empty body; the HTML is reduced to its text, and trim removes the
        // line breaks and spaces left around it.
        body = HtmlCompat.fromHtml(htmlContent.orEmpty(), HtmlCompat.FROM_HTML_MODE_COMPACT).toString().trim()
    }
}
