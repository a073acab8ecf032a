/*
 * Stacks an AMSTitleBar over an AMSBrowser. The title bar's back button steps back through the
 * page history and, once none is left, runs the hosting activity's back dispatch.
 */
package com.obvomex.baselibrary.webview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.ComponentActivity
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.titlebar.AMSTitleBarListener

/** A title bar with a back button over an [AMSBrowser]; back walks the page history, then leaves the screen. */
class AMSSimpleWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val titleBar = AMSTitleBar(context)
    val browser = AMSBrowser(context)

    init {
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        titleBar.setLeftButton(AMSTitleBar.LeftButtonType.BACK)
        titleBar.setTitleBarListener(object : AMSTitleBarListener {
            // AMSBrowser.onClose goes back while canGoBack holds, and otherwise calls the
            // onCloseListener set below.
            override fun onLeftButtonClick(leftButton: AMSTitleBar.LeftButtonType) { browser.onClose() }
        })
        // If the context is not a ComponentActivity, the last back press does nothing.
        browser.onCloseListener = { (context as? ComponentActivity)?.onBackPressedDispatcher?.onBackPressed() }
        column.addView(titleBar)
        // Height 0 with weight 1 gives the browser all the height left under the title bar.
        column.addView(browser, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        addView(column, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setTitleHeading(title: String) = titleBar.setTitleBarHeading(title)

    fun loadWebUrl(url: String) = browser.loadUrl(url)
}
