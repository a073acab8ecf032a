/*
 * Animates a lazy list to the gallery's currentPosition, which is read when the effect runs rather
 * than when it is built. It can be passed directly as a coroutine block.
 */
package app.ui.callbacks

import androidx.compose.foundation.lazy.LazyListState
import app.valnofen.android.ui.activities.GalleryActivity
import kotlinx.coroutines.CoroutineScope

class GalleryScrollEffect(
    private val listState: LazyListState,
    private val activity: GalleryActivity
) : suspend (CoroutineScope) -> Unit {
    suspend operator fun invoke() {
        listState.animateScrollToItem(activity.currentPosition)
    }

    // As a coroutine body (launch(block = ...)) the scope is not needed.
    override suspend fun invoke(scope: CoroutineScope) = invoke()
}
