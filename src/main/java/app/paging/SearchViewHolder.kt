/*
 * Holds one search row's title text and its close and left icons, found once at construction; !!
 * throws if the layout lacks any of the three ids.
 */
package app.paging

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.valnofen.android.R

class SearchViewHolder  constructor(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById<TextView>(R.id.searchItemTextView)!!
    val closeIcon: ImageView = view.findViewById<ImageView>(R.id.closeIcon)!!
    val leftIcon: ImageView = view.findViewById<ImageView>(R.id.leftIcon)!!
}
