/*
 * Composes one page of a product image pager. Each call first writes the pager's current page into
 * the product data and into the shared slideImage state. It then loads the image for its own page
 * index with Coil, sizes it by the shared aspect ratio strings, and crops or fits it by the data's
 * flag. A shimmer overlay covers the image while the painter is loading. Callers own slideImage
 * and the ratio refs; this class writes slideImage and only reads the refs.
 */
package com.obvomex.baselibrary.product

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.unit.Dp
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import com.obvomex.baselibrary.custompost.AMSPostListValue
import com.obvomex.baselibrary.shimmerCompose.AMSShimmerCompose
import com.obvomex.baselibrary.utils.AMSThemeColorUtils
import com.obvomex.baselibrary.utils.AMSViewUtils
import com.google.accompanist.pager.PagerScope
import com.google.accompanist.pager.PagerState
import kotlin.jvm.internal.Ref

/**
 * Shows a product slide image at its page index, with a shimmer while it loads.
 * */
class ProductSlideContent(
    private val data: AMSPostListValue,
    private val pagerState: PagerState,
    private val slideImage: MutableState<String>,
    private val cardRadius: Dp,
    private val aspectRatioHeight: Ref.ObjectRef<String>,
    private val aspectRatioWidth: Ref.ObjectRef<String>
) {
    @Composable
    operator fun PagerScope.invoke(index: Int) {
        // These writes use currentPage, not index, so every composed page writes the same value;
        // data.images must have an entry at both currentPage and index, or the lookup throws.
        data.currentImageIndex = pagerState.currentPage
        slideImage.value = data.images[pagerState.currentPage]
        // Each composed page draws the image at its own index.
        val pageImage = data.images[index]
        // Coil's painter shows the placeholder resource when loading fails (error) or when the
        // model is null (fallback); its state drives the shimmer below.
        val imagePath = rememberAsyncImagePainter(
            model = pageImage,
            error = painterResource(AMSThemeColorUtils.placeHolderImage),
            fallback = painterResource(AMSThemeColorUtils.placeHolderImage)
        )
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(cardRadius))
                    .background(ComposeColor.Transparent),
                contentAlignment = Alignment.Center
            ) {
                // An empty path skips the async painter and draws the placeholder directly, with
                // the same size and scale rules.
                if(pageImage.isNotEmpty()) {
                    // Both ratio strings must parse as floats, since toFloat throws otherwise, and
                    // aspectRatio needs a positive quotient; for example, height "1" and width "2"
                    // give a ratio of 0.5.
                    androidx.compose.foundation.Image(
                        painter = imagePath,
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(aspectRatioHeight.element.toFloat() / aspectRatioWidth.element.toFloat()),
                        contentScale = if (data.showCenterCropImages) ContentScale.Crop else ContentScale.Fit
                    )
                }else{
                    androidx.compose.foundation.Image(
                        painter = painterResource(AMSThemeColorUtils.placeHolderImage),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(aspectRatioHeight.element.toFloat() / aspectRatioWidth.element.toFloat()),
                        contentScale = if (data.showCenterCropImages) ContentScale.Crop else ContentScale.Fit
                    )
                }
                // Drawn after the image so it sits on top; matchParentSize makes it cover the Box
                // without changing its measured size.
                if(imagePath.state is AsyncImagePainter.State.Loading){
                    Box(
                        modifier = AMSViewUtils.shimmerLoadingAnimation(
                            Modifier
                                .matchParentSize()
                                .background(AMSShimmerCompose.shimmerColor)
                                .clip(RoundedCornerShape(cardRadius))
                        ),
                    )
                }
            }
        }

    }
}
