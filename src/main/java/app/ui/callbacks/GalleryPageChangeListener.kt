/*
 * Keeps the gallery's page indicator in step with the ViewPager2 page. Each selection stores the
 * position in the activity. It then either recolors the dot image views or rebuilds the Compose
 * thumbnail strip, depending on isComposeMode. The Compose branch gets its row content from
 * PremiumCheckCallback, which receives the list state, a coroutine scope and a shared shape
 * holder.
 */
package app.ui.callbacks

import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.viewpager2.widget.ViewPager2
import app.premium.PremiumCheckCallback
import app.valnofen.android.R
import app.valnofen.android.ui.activities.GalleryActivity
import com.obvomex.baselibrary.utils.AMSViewUtils
import kotlin.jvm.internal.Ref

class GalleryPageChangeListener(
    private val activity: GalleryActivity
) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        activity.currentPosition = position
        if (!activity.isComposeMode) {
            // Every dot is reset to the unselected drawable before the chosen one is marked. So
            // ivArrayDotsPager needs at least as many entries as imageUrls, and position must fall
            // inside it.
            for (index in activity.imageUrls.indices) {
                activity.ivArrayDotsPager[index].setImageResource(R.drawable.bg_ic_dot_unselected)
                activity.ivArrayDotsPager[index].setColorFilter(activity.dotTint.toArgb())
            }
            activity.ivArrayDotsPager[position].setImageResource(R.drawable.bg_ic_dot_selected)
            activity.ivArrayDotsPager[position].setColorFilter(activity.dotTint.toArgb())
        } else {
            activity.composeView!!.setContent {
                val listState = rememberLazyListState()
                // A mutable holder lets the row content read the shape chosen here. It is a 10dp
                // rounded shape by default, replaced by the named shape when shapeName is
                // non-empty.
                val tileShape = Ref.ObjectRef<Shape>().apply {
                    this.element = RoundedCornerShape(10.dp)
                }
                if (activity.shapeName.isNotEmpty()) {
                    tileShape.element = AMSViewUtils.imageShape(activity.shapeName, 1.0f)
                }
                val coroutineScope = rememberCoroutineScope()
                LazyRow(
                    state = listState,
                    content = PremiumCheckCallback(
                        activity,
                        coroutineScope,
                        tileShape,
                        listState,
                        1
                    )
                )
            }
        }
    }
}
