package com.obvomex.baselibrary.myapp

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.baselibrary.login.AMSFormKit as K

/**
 * The "my apps" chooser: a search field (submit searches, clearing it closes the search), the app
 * rows (tap loads the app; pages arrive through [updateGridView] / [updateListView] and the next
 * one loads as the list nears its end) and skip / create / logout actions.
 */
class AMSMyAppsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var listener: AMSMyAppListener? = null
    private val list: RecyclerView
    private val search: android.widget.EditText
    /**
     * Declared before init so that it already exists when init sets it as the adapter.
     */
    private val rows = AppRows()

    init {
        setBackgroundColor(K.pageColor)
        val col = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(K.dp(context, 20), K.dp(context, 16), K.dp(context, 20), K.dp(context, 24))
        }
        addView(col, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        search = K.input(col, null, "Search", "")
        search.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // Any editor action counts as a submit. Returning true consumes the action.
        search.setOnEditorActionListener { v, _, _ ->
            val text = v.text.toString().trim()
            if (text.isEmpty()) listener?.onCloseSearch() else listener?.onSearchClicked(text)
            true
        }
        // Starts as a one-column list until the first update chooses the layout.
        list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context); adapter = rows }
        col.addView(list, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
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

    /** Shows [data] (pages of [AMSAllAppValue]) two apps a row; returns when a new search or refresh replaces it. */
    suspend fun updateGridView(data: PagingData<Any>) {
        // The layout manager is swapped before the data arrives. submitData suspends until new
        // data replaces this data, so the caller's coroutine stays busy until then.
        list.layoutManager = GridLayoutManager(context, 2)
        rows.submitData(data)
    }

    /** Shows [data] one app a row. */
    suspend fun updateListView(data: PagingData<Any>) {
        list.layoutManager = LinearLayoutManager(context)
        rows.submitData(data)
    }

    private inner class AppRows : PagingDataAdapter<Any, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<Any>() {
        /**
         * Every item must be an AMSAllAppValue, because diffing casts without checking.
         */
        override fun areItemsTheSame(oldItem: Any, newItem: Any) = (oldItem as AMSAllAppValue).id == (newItem as AMSAllAppValue).id
        /**
         * Contents match only for the same instance, so a reloaded page with new objects rebinds
         * every row, even when its data is equal.
         */
        override fun areContentsTheSame(oldItem: Any, newItem: Any) = oldItem === newItem
    }) {
        // Each holder is an empty vertical row that onBindViewHolder fills.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = holder.itemView as LinearLayout
            // Rows are reused, so the previous app's views must go first. A null item, such as a
            // page still loading, leaves the row empty.
            row.removeAllViews()
            val app = getItem(position) as? AMSAllAppValue ?: return
            // A null name shows as an empty link; tapping the link loads that app.
            K.link(row, app.app_name ?: "") { listener?.loadApp(app) }
            if (!app.website_technology.isNullOrEmpty()) K.text(row, app.website_technology, 12f, K.subColor)
        }
    }
}
