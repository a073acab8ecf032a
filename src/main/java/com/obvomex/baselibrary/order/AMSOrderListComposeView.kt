/*
 * Renders an order list in Compose. While loading it shows a shimmer placeholder the user cannot
 * scroll; with no orders it shows a translated message centred on the screen; otherwise it lays
 * out one lazy item per order, with keys and content from orderItemKey and orderItemContent and
 * theme colors read once up front. The shimmer pieces draw rounded placeholder shapes with the
 * AMSViewUtils shimmer animation. Two remember helpers return the source text at once and later
 * swap in a translation delivered by an AMSLanguageUtils callback.
 */
package com.obvomex.baselibrary.order

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvomex.baselibrary.shimmerCompose.AMSShimmerCompose
import com.obvomex.baselibrary.utils.AMSFontUtils
import com.obvomex.baselibrary.utils.AMSLanguageUtils
import com.obvomex.baselibrary.utils.AMSThemeColorUtils
import com.obvomex.baselibrary.utils.AMSViewUtils

/**
 * isLoading is checked before emptiness, so a loading state with an empty list shows the shimmer
 * and not the empty message.
 */
@Composable
fun AMSOrderList(
    orders: List<AMSOrderListItem>,
    isLoading: Boolean,
    emptyMessage: String,
    onOrderClick: (AMSOrderListItem) -> Unit
) {
    // Theme colors are read once here and passed into each item as arguments, so items do not read
    // AMSThemeColorUtils themselves.
    val orderBackColor = AMSThemeColorUtils.orderBackColor
    val orderBoxBackColor = AMSThemeColorUtils.orderBoxBackColor
    val orderBorderColor = AMSThemeColorUtils.orderBorderColor
    val orderPrimaryColor = AMSThemeColorUtils.orderPrimaryColor
    val orderSecondary2Color = AMSThemeColorUtils.orderSecondary2Color
    val orderSecondaryColor = AMSThemeColorUtils.orderSecondaryColor
    val defaultSepColor = AMSThemeColorUtils.defaultSepColor

    // This is called before the early returns so the remembered text and its effect survive
    // switches between the loading, empty and list branches. Calling it only inside the empty
    // branch would drop the state each time that branch is left and restart the translation.
    val translatedEmptyMessage = rememberTranslatedStaticText(emptyMessage)

    if (isLoading) {
        OrderShimmer()
        return
    }

    if (orders.isEmpty()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(orderBackColor),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = translatedEmptyMessage,
                modifier = Modifier.padding(horizontal = 16.dp),
                color = orderSecondary2Color,
                fontSize = 14.sp,
                fontFamily = AMSFontUtils.currentParagraphFont,
            )
        }
        return
    }

    // The 9dp/8dp padding and 8dp spacing match OrderShimmer, so content replaces the placeholder
    // without a layout jump.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(orderBackColor)
            .padding(horizontal = 9.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Items are addressed by index. LazyColumn requires the keys from orderItemKey to be
        // unique, and a duplicate key throws at runtime.
        items(
            count = orders.size,
            key = { index -> orderItemKey(orders, index) },
            itemContent = { index ->
                orderItemContent(
                    orders,
                    index,
                    orderBorderColor,
                    orderBoxBackColor,
                    onOrderClick,
                    defaultSepColor,
                    orderSecondary2Color,
                    orderPrimaryColor,
                    orderSecondaryColor
                )
            }
        )
    }
}

@Composable
private fun OrderShimmer() {
    // This runs before shimmerBackColor is read, so the read below sees whatever updateColor sets.
    AMSShimmerCompose.updateColor()

    val shimmerBackColor = AMSShimmerCompose.shimmerBackColor

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(shimmerBackColor)
            .padding(horizontal = 9.dp, vertical = 8.dp)
    ) {
        // Scrolling is disabled so the placeholder stays fixed while loading.
        LazyColumn(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            userScrollEnabled = false
        ) {
            orderShimmerItems()
        }
    }
}

@Composable
private fun ShimmerBar(
    width: Dp,
    height: Dp
) {
    val shimmerPlaceholderColor = AMSShimmerCompose.shimmerColor

    // The clip comes before the background so the color fills only the 4dp rounded shape. The
    // shimmer animation is applied last, on top of the sized box.
    Box(
        modifier = with(AMSViewUtils) {
            Modifier
                .clip(RoundedCornerShape(4.dp))
                .background(shimmerPlaceholderColor)
                .size(width, height)
                .shimmerLoadingAnimation()
        }
    )
}

@Composable
internal fun CreateOrderMainShimmer(showThirdItem: Boolean) {
    val shimmerBackColorBox = AMSShimmerCompose.shimmerBackColorBox
    val shimmerPlaceholderColor = AMSShimmerCompose.shimmerColor

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(shimmerBackColorBox)
            .border(1.dp, shimmerPlaceholderColor, RoundedCornerShape(10.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.Top
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            ShimmerBar(width = 80.dp, height = 10.dp)
            ShimmerBar(width = 70.dp, height = 10.dp)
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            ShimmerBar(width = 90.dp, height = 8.dp)
            ShimmerBar(width = 65.dp, height = 8.dp)
        }

        // The 1dp-high full-width box acts as the divider line, 16dp below the second row.
        Box(
            modifier = with(AMSViewUtils) {
                Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .height(1.dp)
                    .background(shimmerPlaceholderColor)
                    .shimmerLoadingAnimation()
            }
        )

        CreateOrderListShimmer()

        if (showThirdItem) {
            CreateOrderListShimmer()
        }
    }
}

@Composable
private fun CreateOrderListShimmer() {
    val shimmerPlaceholderColor = AMSShimmerCompose.shimmerColor

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 87dp rounded square is the thumbnail placeholder, with two text bars beside it.
        Box(
            modifier = with(AMSViewUtils) {
                androidx.compose.ui.Modifier
                    .size(87.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(shimmerPlaceholderColor)
                    .shimmerLoadingAnimation()
            }
        )

        Column(
            modifier = androidx.compose.ui.Modifier
                .padding(start = 10.dp)
        ) {
            ShimmerBar(
                width = 160.dp,
                height = 9.dp
            )

            Spacer(modifier = androidx.compose.ui.Modifier.height(8.dp))

            ShimmerBar(
                width = 90.dp,
                height = 7.dp
            )
        }
    }
}

@Composable
internal fun rememberTranslatedDynamicText(source: String): String {
    // remember is keyed on source, so a new source at once replaces the shown text with the
    // untranslated source until the callback delivers a translation. A late callback for an old
    // source writes to the discarded state object, which is no longer read.
    val textState = remember(source) { mutableStateOf(source) }
    LaunchedEffect(source) {
        // Blank text skips the language call and is shown as is.
        if (source.isBlank()) {
            textState.value = source
        } else {
            AMSLanguageUtils.downloadLanguageModel(source) { translated ->
                textState.value = translated
            }
        }
    }
    return textState.value
}

@Composable
internal fun rememberTranslatedStaticText(source: String): String {
    // Works the same as rememberTranslatedDynamicText but calls downloadLanguageStaticModel.
    // AMSOrderList uses this version for its empty message.
    val textState = remember(source) { mutableStateOf(source) }
    LaunchedEffect(source) {
        if (source.isBlank()) {
            textState.value = source
        } else {
            AMSLanguageUtils.downloadLanguageStaticModel(source) { translated ->
                textState.value = translated
            }
        }
    }
    return textState.value
}
