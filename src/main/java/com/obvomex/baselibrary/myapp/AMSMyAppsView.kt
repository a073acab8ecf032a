package com.obvomex.baselibrary.myapp

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.obvomex.baselibrary.login.AMSFormKit as K

/**
 * The "my apps" chooser: a search field (submit searches, clearing it closes the search), the app
 * rows (tap loads the app) and skip / create / logout actions.
 */
class AMSMyAppsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var listener: AMSMyAppListener? = null
    private val list: LinearLayout
    private val search: android.widget.EditText

    init {
        val col = K.screen(this, null, null, null)
        search = K.input(col, null, "Search", "")
        search.imeOptions = EditorInfo.IME_ACTION_SEARCH
        search.setOnEditorActionListener { v, _, _ ->
            val text = v.text.toString().trim()
            if (text.isEmpty()) listener?.onCloseSearch() else listener?.onSearchClicked(text)
            true
        }
        list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        col.addView(list)
        K.button(col, "Skip") { listener?.onSkipButtonClicked() }
        K.link(col, "Create app") { listener?.onCreateButtonClicked() }
        K.link(col, "Logout") { listener?.onLogoutClicked() }
    }

    fun setListener(listener: AMSMyAppListener?) { this.listener = listener }

    /** Reloads the list for the current search text (an empty one closes the search). */
    fun onRefreshApps() {
        val text = search.text.toString().trim()
        if (text.isEmpty()) listener?.onCloseSearch() else listener?.onSearchClicked(text)
    }

    /** Replaces the rows; [isOverview] shows names only (no technology line). */
    fun setDataList(values: List<AMSAllAppValue>, isOverview: Boolean = false) {
        list.removeAllViews()
        values.forEach { app ->
            K.link(list, app.app_name ?: "") { listener?.loadApp(app) }
            if (!isOverview && !app.website_technology.isNullOrEmpty()) K.text(list, app.website_technology, 12f, K.subColor)
        }
    }
}
