/*
 * Shows a list of images. Each String URL in imageUrls is loaded by Glide into an ImageViewHolder
 * inflated from image_item. Both imageUrls and activity are lateinit and must be assigned before
 * the adapter is attached, because getItemCount and binding read them.
 */
package app.paging

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.valnofen.android.R
import app.valnofen.android.ui.activities.GalleryActivity
import com.obvomex.baselibrary.utils.AMSThemeColorUtils
import com.obvomex.baselibrary.utils.CommonUtils
import com.bumptech.glide.Glide

class GalleryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    lateinit var imageUrls: ArrayList<Any>
    lateinit var activity: GalleryActivity

    override fun getItemCount(): Int = imageUrls.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ImageViewHolder
        // Every element must be a String; any other type throws here, outside the try, so that
        // error is not passed to showException.
        val item = imageUrls[position] as String

        val context = activity
        val image = viewHolder.imageView

        try {
            Glide.with(context)
                .load(item)
                .placeholder(AMSThemeColorUtils.placeHolderImage)
                .error(AMSThemeColorUtils.placeHolderImage)
                .fallback(AMSThemeColorUtils.placeHolderImage)
                .into(image)
        } catch (e: Exception) {
            CommonUtils.showException(e)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView adds the view itself; parent only
        // supplies layout params.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.image_item, parent, false)

        return ImageViewHolder(itemView)
    }
}
