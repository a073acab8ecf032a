/*
 * Stacks a title bar, the top ad container, a Compose area that takes the remaining height and the
 * bottom ad container in one vertical LinearLayout. The Compose content reads three state holders,
 * pages, mode and uiValue; the public methods only change them, and the content redraws. mode
 * picks a spinner, a retry message or the list, and the retry buttons put mode back to LIST before
 * calling the listener. Listener calls go through a nullable field, so taps before setPageListener
 * are dropped.
 */
package com.obvomex.baselibrary.custompages

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.titlebar.AMSTitleBarListener
import com.obvomex.baselibrary.utils.AMSColorUtils

/**
 * CMS page list: a title bar, the ad containers [topAdView] / [bottomAdView] and the pages as
 * rows (layout "1") or tiles (layout "2"). Pages with sub pages show an arrow that reports
 * onArrowClicked; a tap on the row reports onItemClick.
 */
open class AMSPageListComposeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /**
     * TIMEOUT, NO_INTERNET and RETRY share one message screen; they differ only in its text and in
     * the callback its button makes.
     */
    private enum class Mode { LIST, PROGRESS, TIMEOUT, NO_INTERNET, RETRY }

    private val titleBar = AMSTitleBar(context)
    val topAdView = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    val bottomAdView = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val composeView = ComposeView(context)
    private var listener: AMSPageListComposeListener? = null
    /**
     * A snapshot state list, so clear and addAll redraw the rows.
     */
    private val pages = mutableStateListOf<AMSPageListValue>()
    private var mode by mutableStateOf(Mode.LIST)
    /**
     * The default look is layout "1" with no colours set.
     */
    private var uiValue by mutableStateOf(AMSPageUIValue())

    init {
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleBar, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            addView(topAdView, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            // Height 0 with weight 1 gives the Compose area whatever the title bar and ad
            // containers leave.
            addView(composeView, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
            addView(bottomAdView, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        })
        titleBar.setTitleBarListener(object : AMSTitleBarListener {
            override fun onLeftButtonClick(leftButton: AMSTitleBar.LeftButtonType) { listener?.onLeftButtonClick(leftButton) }
            override fun onRightButtonClick(rightButton: AMSTitleBar.RightButtonType) { listener?.onRightButtonClick(rightButton) }
        })
        // Content is set once here and follows the state fields from then on.
        composeView.setContent { Content() }
    }

    fun setPageListener(listener: AMSPageListComposeListener?) {
        this.listener = listener
    }

    fun setTitleHeading(heading: String) = titleBar.setTitleBarHeading(heading)

    fun setLeftButton(type: AMSTitleBar.LeftButtonType) = titleBar.setLeftButton(type)

    /** Shows [list]; [showBack] puts a back button on the title bar of a nested level. */
    @JvmOverloads
    fun createPageList(list: List<AMSPageListValue>, uiValue: AMSPageUIValue = this.uiValue, showBack: Boolean = false) {
        // The default argument keeps the look from the previous call.
        this.uiValue = uiValue
        // false leaves an existing left button as it is.
        if (showBack) titleBar.setLeftButton(AMSTitleBar.LeftButtonType.BACK)
        pages.clear()
        pages.addAll(list)
        // Any state shown before, such as the spinner or a retry message, gives way to the list.
        mode = Mode.LIST
    }

    /**
     * Leaves the list state with no rows, so the area shows only its background.
     */
    fun clearUI() {
        pages.clear()
        mode = Mode.LIST
    }

    fun showProgressBar(uiValue: AMSPageUIValue) {
        this.uiValue = uiValue
        mode = Mode.PROGRESS
    }

    fun hideProgressBar() {
        // Only the spinner is replaced; a timeout or retry message set in the meantime stays on
        // screen.
        if (mode == Mode.PROGRESS) mode = Mode.LIST
    }

    @JvmOverloads
    fun showTimeOut(noInternet: Boolean = false) {
        mode = if (noInternet) Mode.NO_INTERNET else Mode.TIMEOUT
    }

    fun showTryAgain() {
        mode = Mode.RETRY
    }

    @androidx.compose.runtime.Composable
    private fun Content() {
        val ui = uiValue
        // Only the first colour of the list is used; no colour model or an empty list gives a
        // transparent background.
        val background = ui.backgroundColor?.colorList?.firstOrNull()?.let { Color(AMSColorUtils.getColorInt(it, 0)) } ?: Color.Transparent
        val textColor = Color(AMSColorUtils.getColorInt(ui.textColor))
        Box(Modifier.fillMaxSize().background(background)) {
            when (mode) {
                Mode.PROGRESS -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                Mode.TIMEOUT, Mode.NO_INTERNET, Mode.RETRY -> Column(
                    Modifier.fillMaxSize().padding(24.dp), Arrangement.Center, Alignment.CenterHorizontally,
                ) {
                    Text(if (mode == Mode.NO_INTERNET) "No internet connection" else "Something went wrong, please try again")
                    Button({
                        // Read before mode is reset; TIMEOUT and NO_INTERNET both call
                        // onTimeOutClicked, whose default forwards to onRefreshButtonClick.
                        val wasTimeout = mode != Mode.RETRY
                        mode = Mode.LIST
                        if (wasTimeout) listener?.onTimeOutClicked() else listener?.onRefreshButtonClick()
                    }, Modifier.padding(top = 12.dp)) { Text("Retry") }
                }
                // Tiles (layout "2") are 8dp apart; plain rows touch.
                Mode.LIST -> LazyColumn(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(if (ui.uiLayout == "2") 8.dp else 0.dp)) {
                    items(pages.size) { index -> PageRow(pages[index], ui, textColor) }
                }
            }
        }
    }

    @androidx.compose.runtime.Composable
    private fun PageRow(page: AMSPageListValue, ui: AMSPageUIValue, textColor: Color) {
        val tile = ui.uiLayout == "2"
        var modifier = Modifier.fillMaxWidth()
        if (tile) {
            // Without a tile colour the tile uses the same fixed value that is passed as
            // getColorInt's second argument.
            val tileColor = ui.tileBackColor?.colorList?.firstOrNull()?.let { Color(AMSColorUtils.getColorInt(it, 0x11000000)) } ?: Color(0x11000000)
            // Padding before background insets the tile 12dp from both sides of the row.
            modifier = modifier.padding(horizontal = 12.dp).background(tileColor, RoundedCornerShape(8.dp))
        }
        // clickable before padding makes the whole padded row tappable.
        Row(modifier.clickable { listener?.onItemClick(page) }.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(page.itemTitle.orEmpty(), Modifier.weight(1f), color = textColor)
            // The arrow appears only for a non-empty sub list; its own clickable takes the tap, so
            // the arrow reports onArrowClicked and not onItemClick.
            if (!page.pageSubList.isNullOrEmpty()) {
                Text("\u203A", Modifier.clickable { listener?.onArrowClicked(page) }.padding(horizontal = 8.dp), color = textColor)
            }
        }
    }
}
