/*
 * Draws page rows from LazyPagingItems that the caller collects, choosing between a full-screen
 * spinner, a full-screen retry message and the list by the items' load states. Items are typed
 * Any, and only AMSPageListValue items get a row. Both retry buttons call items.retry(), and row
 * taps go straight to onClick.
 */
package com.obvomex.baselibrary.custompages

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import com.obvomex.baselibrary.utils.AMSColorUtils

/**
 * Paged page rows (a home or detail section of pages): each [AMSPageListValue] item as a row
 * styled by [uiValue], a spinner while the first page or the next one loads, retry on failure.
 */
@Composable
fun AMSPagePagingList(items: LazyPagingItems<Any>, uiValue: AMSPageUIValue, onClick: (AMSPageListValue) -> Unit) {
    // Only the first background colour is used; none gives transparent.
    val background = uiValue.backgroundColor?.colorList?.firstOrNull()?.let { Color(AMSColorUtils.getColorInt(it, 0)) } ?: Color.Transparent
    val textColor = Color(AMSColorUtils.getColorInt(uiValue.textColor))
    Box(Modifier.fillMaxSize().background(background)) {
        val refresh = items.loadState.refresh
        when {
            // The full-screen spinner and error only show while no items are held; once rows
            // exist, a refresh keeps them on screen.
            refresh is LoadState.Loading && items.itemCount == 0 -> CircularProgressIndicator(Modifier.align(Alignment.Center))
            refresh is LoadState.Error && items.itemCount == 0 -> RetryMessage(Modifier.align(Alignment.Center), textColor) { items.retry() }
            else -> LazyColumn(Modifier.fillMaxSize()) {
                items(items.itemCount) { index ->
                    val page = items[index] as? AMSPageListValue ?: return@items
                    Text(page.itemTitle.orEmpty(), Modifier.fillMaxWidth().clickable { onClick(page) }.padding(16.dp), color = textColor)
                }
                // A footer row shows the state of the next page: a spinner while it loads, a retry
                // message when it failed.
                if (items.loadState.append is LoadState.Loading) {
                    item { Box(Modifier.fillMaxWidth().padding(12.dp), Alignment.Center) { CircularProgressIndicator() } }
                } else if (items.loadState.append is LoadState.Error) {
                    item { RetryMessage(Modifier.fillMaxWidth().padding(12.dp), textColor) { items.retry() } }
                }
            }
        }
    }
}

/** The failure text with a Retry button, for a failed first page or a failed next page. */
@Composable
private fun RetryMessage(modifier: Modifier, textColor: Color, retry: () -> Unit) {
    // Used both full-screen and as a footer; the modifier passed in decides which.
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text("Something went wrong, please try again", color = textColor)
        Button(retry, Modifier.padding(top = 12.dp)) { Text("Retry") }
    }
}
