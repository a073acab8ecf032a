/*
 * Draws one thumbnail of the gallery strip: a padded, clipped, clickable box holding an 80dp image
 * loaded from imageUrls at the given index. The shape comes from a shared holder, so a tile uses
 * whatever shape the holder carries when it composes. The selected tile is found by comparing its
 * index with currentPosition.
 */
package app.ui.callbacks

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.valnofen.android.R
import app.valnofen.android.ui.activities.GalleryActivity
import coil.compose.rememberAsyncImagePainter
import kotlin.jvm.internal.Ref

class GalleryTileContent(
    private val tileShape: Ref.ObjectRef<Shape>,
    private val activity: GalleryActivity
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) =
        Render(index)

    @Composable
    private fun LazyItemScope.Render(index: Int) {
        // Only the selected tile gets a visible outline. With currentPosition 2, tile 2 draws a
        // 1dp gray border and tile 3 a zero-width one. A tap passes this tile's index to a
        // GalleryPageClick built for it.
        Box(
            modifier = Modifier
                .padding(4.dp)
                .clip(tileShape.element)
                .clickable(onClick = GalleryPageClick(activity, index))
                .border(
                    width = if (activity.currentPosition == index) 1f.dp else 0.dp,
                    color = Color.Gray,
                    shape = tileShape.element
                )
        ) {
            // The same no-image drawable covers both loading and failure. The index must lie
            // within imageUrls or the lookup throws.
            Image(
                painter = rememberAsyncImagePainter(
                    model = activity.imageUrls[index],
                    placeholder = painterResource(id = R.drawable.bg_ic_noimage),
                    error = painterResource(id = R.drawable.bg_ic_noimage)
                ),
                contentDescription = "",
                modifier = Modifier
                    .size(80.dp)
                    .clip(tileShape.element),
                contentScale = ContentScale.Crop
            )
        }
    }
}

/**
 * One tile of the strip as the row content builds it: [tileShape] holds the current tile shape.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun LazyItemScope.GalleryTileContent(tileShape: Ref.ObjectRef<*>, activity: GalleryActivity, index: Int) =
    with(GalleryTileContent(tileShape as Ref.ObjectRef<Shape>, activity)) { invoke(index) }
