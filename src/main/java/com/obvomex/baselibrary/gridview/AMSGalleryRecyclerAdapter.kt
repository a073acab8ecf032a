/*
 * Shows a list of image URLs in a RecyclerView, drawing each row with Jetpack Compose inside a
 * ComposeView. onCreateViewHolder inflates the row layout, and onBindViewHolder passes the URL at
 * that position, together with the position itself, to ViewHolder.bind, which rebuilds the Compose
 * content. The constructor arguments are copied into fields in the init block, and the inner
 * holder class reads them from there. While Coil is still loading an image, the row shows a
 * shimmer; once loading ends, the row shows the image itself.
 */
package com.obvomex.baselibrary.gridview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.recyclerview.widget.RecyclerView
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import com.obvomex.baselibrary.R
import com.obvomex.baselibrary.shimmerCompose.AMSShimmerCompose
import com.obvomex.baselibrary.utils.AMSThemeColorUtils
import com.obvomex.baselibrary.utils.AMSViewUtils
import com.obvomex.baselibrary.utils.CommonUtils

/**
 * aspectRatio sets the width-to-height ratio of each image box, so 1.5f gives a box 1.5 times as
 * wide as it is tall. onItemClicked receives the adapter position and the row's ComposeView.
 */
class AMSGalleryRecyclerAdapter(
    private val data: List<String>,
    aspectRatio: Float,
    imageShape1: Shape,
    isCenterCrop: Boolean,
    column: Int,
    onItemClicked: (Int, View) -> Unit
) :
    RecyclerView.Adapter<AMSGalleryRecyclerAdapter.ViewHolder>() {
    private val isCenterCrop: Boolean
    private val onItemClicked: (Int, View) -> Unit
    private val column: Int
    val aspRatio: Float
    val shape1: Shape


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data.get(position),position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! makes holder creation throw if the inflated layout has no view with the id
         * cv_main.
         */
        val compView: ComposeView = itemView.findViewById<ComposeView>(R.id.cv_main)!!
        fun bind(item: String, position: Int) {
            CommonUtils.showLogsError("Position ---- " + position)
            // setContent replaces the composition left by an earlier bind, so a recycled holder
            // shows only its new item.
            compView.setContent {
                Box (modifier = Modifier) {
                    // Coil loads the URL asynchronously and paints the theme's placeholder
                    // drawable until the image arrives.
                    val painter = rememberAsyncImagePainter(
                        item, placeholder = painterResource(
                            AMSThemeColorUtils.placeHolderImage
                        )
                    )
                    // Crop fills the box and cuts off the overflow, while FillWidth scales the
                    // image to the box width.
                    val scale: ContentScale = if (isCenterCrop) {
                        ContentScale.Crop
                    } else {
                        ContentScale.FillWidth
                    }
                    val basemodifier = Modifier
                        .aspectRatio(aspRatio)
                        .clickable {
                            onItemClicked.invoke(
                                position, compView
                            )
                        }
                        .clip(shape1)
                    val modifiernew: Modifier

                    // While the image loads, a shimmer animation is shown in its place
                    if (painter.state is AsyncImagePainter.State.Loading) {
                        basemodifier
                            .background(AMSShimmerCompose.shimmerColor, shape1)
                        // painter.state is read during composition, so this branch recomposes when
                        // loading finishes and the shimmer is swapped for the plain modifier.
                        modifiernew = AMSViewUtils.shimmerLoadingAnimation(
                            basemodifier
                        )
                    } else {
                        modifiernew = basemodifier
                            .background(Color.Transparent, shape1)
                    }

                    Image(
                        painter = painter,
                        contentDescription = "",
                        modifier = modifiernew,
                        contentScale = scale,

                        )
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.ams_detail_layout, parent, false)
        return ViewHolder(view)
    }

    /**
     * The init block runs after the field declarations above and fills each val from its matching
     * constructor argument.
     */
    init {
        aspRatio = aspectRatio
        shape1 = imageShape1
        this.isCenterCrop = isCenterCrop
        this.column = column
        this.onItemClicked = onItemClicked
    }

    /**
     * The count comes from the list given at construction, and the adapter offers no way to
     * replace that list.
     */
    override fun getItemCount(): Int {
        return data.size
    }


}
