/*
 * Holds the ImageView with id img from a list item view for a RecyclerView adapter.
 */
package app.paging

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import app.valnofen.android.R

class ImageViewHolder(view: View): RecyclerView.ViewHolder(view){
    val imageView: ImageView = view.findViewById<ImageView>(R.id.img)!!
}
