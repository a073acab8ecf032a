/*
 * Shows recent search strings in a RecyclerView, one search_list_item row each, and applies theme
 * colours to the text and both icons on bind.
 */
package app.paging

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.graphics.toArgb
import androidx.recyclerview.widget.RecyclerView

import app.valnofen.android.R

import com.obvomex.baselibrary.utils.AMSThemeColorUtils

class SearchAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    lateinit var context: Context
    var items = ArrayList<String>()
    lateinit var database: androidx.room.e
    lateinit var query: String
    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view: View =
            LayoutInflater.from(parent.context).inflate(
                R.layout.search_list_item,
                parent,
                false
            )
        return SearchViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SearchViewHolder).apply {
            val recentSearch = items[position]
            holder.titleView.text = recentSearch
            // Tapping the text passes this row's string to database.invoke. database is lateinit,
            // so it must be assigned before any tap, or the access throws.
            titleView.setOnClickListener { view ->
                database.invoke(recentSearch)
            }
            val closeIcon = closeIcon
            titleView.setTextColor(AMSThemeColorUtils.getSearchTextColor().toArgb())
            closeIcon.setOnClickListener {
            }
            closeIcon.setColorFilter(AMSThemeColorUtils.getSearchCloseImageColor().toArgb())
            leftIcon.setColorFilter(AMSThemeColorUtils.getSearchLeftImageColor().toArgb())

        }
    }

}
