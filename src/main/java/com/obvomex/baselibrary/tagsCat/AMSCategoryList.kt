package com.obvomex.baselibrary.tagsCat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.obvomex.baselibrary.custompages.AMSPageListValue
import com.obvomex.baselibrary.model.AMSColorModel
import com.obvomex.baselibrary.utils.AMSColorUtils

/** What the category and tag views show. */
internal enum class CategoryMode { LIST, PROGRESS, TIMEOUT, NO_INTERNET, EMPTY, ERROR }

internal fun AMSColorModel?.toColor(fallback: Color): Color =
    this?.colorList?.firstOrNull()?.let { Color(AMSColorUtils.getColorInt(it, 0)) } ?: fallback

/** The list / grid of categories or tags, or the state that replaces it. */
@Composable
internal fun CategoryList(
    mode: CategoryMode,
    message: String,
    items: List<AMSPageListValue>,
    value: AMSCategoryValue,
    listener: AMSCategoryComposeListener?,
    onRetry: (CategoryMode) -> Unit,
) {
    Box(Modifier.fillMaxSize().background(value.backgroundColor.toColor(Color.Transparent))) {
        when (mode) {
            CategoryMode.PROGRESS -> CircularProgressIndicator(Modifier.align(Alignment.Center))
            CategoryMode.LIST -> {
                val columns = if (value.uiType == 1) (value.colCount ?: 2).coerceAtLeast(1) else 1
                LazyVerticalGrid(GridCells.Fixed(columns), Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    items(items.size) { index ->
                        if (index == items.lastIndex) LaunchedEffect(items.size) { listener?.onLoadMoreRequested() }
                        CategoryItem(items[index], value, listener)
                    }
                }
            }
            else -> Column(Modifier.fillMaxSize().padding(24.dp), Arrangement.Center, Alignment.CenterHorizontally) {
                Text(message)
                if (mode != CategoryMode.EMPTY && value.showRefresh) {
                    Button({ onRetry(mode) }, Modifier.padding(top = 12.dp)) { Text("Retry") }
                }
            }
        }
    }
}

@Composable
private fun CategoryItem(item: AMSPageListValue, value: AMSCategoryValue, listener: AMSCategoryComposeListener?) {
    val textColor = Color(AMSColorUtils.getColorInt(value.textColor))
    val hasChildren = !item.pageSubList.isNullOrEmpty()
    val corner = when (value.imageShape) { "sharp_corner" -> 0.dp; "round_corner", "circle" -> 50.dp; else -> 8.dp }
    val ratio = value.imageRatio?.split(":")?.mapNotNull { it.trim().toFloatOrNull() }
        ?.takeIf { it.size == 2 && it[0] > 0f && it[1] > 0f }?.let { it[0] / it[1] } ?: 1f
    val image = item.imageUrl
    var modifier = Modifier.fillMaxWidth().padding(4.dp)
    if (value.hasBackground || value.uiType == 1) {
        modifier = modifier.background(value.tileBackColor.toColor(Color(0x11000000)), RoundedCornerShape(8.dp))
    }
    if (value.uiType == 1) {
        Box(modifier.clickable { listener?.onItemClick(item) }) {
            Column {
                if (value.showImage && !image.isNullOrEmpty()) {
                    AsyncImage(image, item.itemTitle, Modifier.fillMaxWidth().aspectRatio(ratio).clip(RoundedCornerShape(corner)),
                        contentScale = if (value.centerCrop) ContentScale.Crop else ContentScale.Fit)
                }
                if (!value.textInSide || image.isNullOrEmpty()) Text(item.itemTitle.orEmpty(), Modifier.padding(8.dp), color = textColor)
            }
            if (value.textInSide && !image.isNullOrEmpty()) {
                Text(item.itemTitle.orEmpty(), Modifier.align(Alignment.Center)
                    .background(value.imageOverlayColor.toColor(Color(0x66000000))).padding(8.dp), color = Color.White)
            }
        }
        return
    }
    Row(modifier.clickable { listener?.onItemClick(item) }.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        val picture: @Composable () -> Unit = {
            if (value.showImage && !image.isNullOrEmpty()) {
                AsyncImage(image, item.itemTitle, Modifier.size(48.dp).clip(RoundedCornerShape(corner)), contentScale = ContentScale.Crop)
            }
        }
        if (!value.isInverted) picture()
        Text(item.itemTitle.orEmpty(), Modifier.weight(1f).padding(horizontal = 12.dp), color = textColor)
        if (value.isInverted) picture()
        if (hasChildren) Text("\u203A", Modifier.clickable { listener?.onArrowClick(item) }.padding(8.dp), color = textColor)
    }
}

/** Paged tag list: the same rows / tiles as [AMSTagComposeView], fed by paging [items]. */
@Composable
fun AMSTagPagingList(
    items: androidx.paging.compose.LazyPagingItems<AMSPageListValue>,
    value: AMSCategoryValue,
    listener: AMSCategoryComposeListener?,
) {
    val refresh = items.loadState.refresh
    when {
        refresh is androidx.paging.LoadState.Loading && items.itemCount == 0 ->
            CategoryList(CategoryMode.PROGRESS, "", emptyList(), value, listener) {}
        refresh is androidx.paging.LoadState.Error && items.itemCount == 0 ->
            CategoryList(CategoryMode.TIMEOUT, "Something went wrong, please try again", emptyList(), value, listener) { items.retry() }
        else -> {
            val columns = if (value.uiType == 1) (value.colCount ?: 2).coerceAtLeast(1) else 1
            Box(Modifier.fillMaxSize().background(value.backgroundColor.toColor(Color.Transparent))) {
                LazyVerticalGrid(GridCells.Fixed(columns), Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    items(items.itemCount) { index -> items[index]?.let { CategoryItem(it, value, listener) } }
                }
            }
        }
    }
}
