package app.ui.callbacks

import androidx.compose.foundation.lazy.LazyListState
import app.valnofen.android.ui.activities.GalleryActivity

class GalleryScrollEffect(
    private val listState: LazyListState,
    private val activity: GalleryActivity
) {
    /**
     * Scrolls the strip so the tile at the activity's currentPosition comes into view, animated.
     * It suspends until the scroll ends, so it must run in a coroutine.
     */
    suspend operator fun invoke() {
        listState.animateScrollToItem(activity.currentPosition)
    }
}
