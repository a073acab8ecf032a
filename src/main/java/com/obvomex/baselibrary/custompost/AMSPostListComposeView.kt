/*
 * Hosts a Compose post grid between two View ad containers and feeds it from a MutableStateFlow of
 * PagingData. Content is set only by createPostList, so that call comes before anything shows; the
 * other methods change Compose state that Content reads. updateGridView and updateListView replace
 * the PagingData and pick two columns or one, while updateData(true) bumps a counter that a
 * LaunchedEffect turns into a refresh of the current pages. Bookmark marks come from a set of ids,
 * and a weak set of live instances lets triggerBookmarkUpdateString reach every list at once.
 * Removed ids hide rows until the next page data arrives.
 */
package com.obvomex.baselibrary.custompost

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems
import coil.compose.AsyncImage
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Paged post list (grid or list) with an optional header (total count, sort and filter buttons)
 * and the ad containers [topAdView] / [bottomAdView] above and below it. Pages arrive through
 * [updateGridView] / [updateListView]; bookmark flags come from the ids handed to
 * [refreshAdapterDataString] or [triggerBookmarkUpdateString].
 */
class AMSPostListComposeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /**
     * EMPTY is set only by showEmptyBookmark; in LIST the load state decides between spinner,
     * empty message and grid.
     */
    private enum class Mode { LIST, TIMEOUT, NO_INTERNET, EMPTY }

    private val topAds = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val bottomAds = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    /** Container above the list for a banner ad. */
    @get:JvmName("topAdViewContainer")
    val topAdView: LinearLayout get() = topAds
    /**
     * Explicit JVM names keep these property getters from clashing with getTopAdView and
     * getBottomAdView, which return the same containers.
     */
    @get:JvmName("bottomAdViewContainer")
    val bottomAdView: LinearLayout get() = bottomAds
    private val composeView = ComposeView(context)
    private var listener: AMSPostListListener? = null
    /**
     * Starts with no items; each submit replaces the value, and the collected paging items follow
     * it.
     */
    private val pages = MutableStateFlow(PagingData.empty<AMSPostListValue>())

    private var grid by mutableStateOf(true)
    private var showHeader by mutableStateOf(true)
    private var showFilter by mutableStateOf(true)
    private var showSort by mutableStateOf(true)
    private var showTotalCount by mutableStateOf(true)
    private var countText by mutableStateOf(" - ")
    private var filterActive by mutableStateOf(false)
    private var sortActive by mutableStateOf(false)
    private var mode by mutableStateOf(Mode.LIST)
    /**
     * These sets are replaced, not mutated, so each change is a new state value and redraws the
     * rows.
     */
    private var bookmarkIds by mutableStateOf<Set<String>>(emptySet())
    private var removedIds by mutableStateOf<Set<String>>(emptySet())
    /**
     * Each increment restarts the LaunchedEffect keyed on it; the starting 0 never triggers a
     * refresh.
     */
    private var refreshRequests by mutableIntStateOf(0)
    /**
     * Plain fields, not state: a change shows only when the rows are next redrawn.
     */
    private var imageRatio = 1f
    private var imageShape = "soft_corner"
    private var bookmarkScreen = false
    /**
     * Written during composition as itemCount minus removed ids; checkPost and
     * refreshCountFromAdapter read it, so it lags until Content has composed.
     */
    private var loadedCount = 0

    init {
        // Registered here and again on attach, dropped on detach; see triggerBookmarkUpdateString.
        instances.add(this)
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(topAds, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            addView(composeView, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
            addView(bottomAds, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        })
    }

    fun getTopAdView(): LinearLayout = topAds

    fun getBottomAdView(): LinearLayout = bottomAds

    fun setListener(listener: AMSPostListListener?) {
        this.listener = listener
    }

    /** "width:height", e.g. "16:9"; malformed values keep a square image. */
    fun setImageRatio(ratio: String) {
        val parts = ratio.split(":").mapNotNull { it.trim().toFloatOrNull() }
        // Example: "16:9" gives about 1.78; "4:0", "16:9:1" or "wide" give 1.
        imageRatio = if (parts.size == 2 && parts[0] > 0f && parts[1] > 0f) parts[0] / parts[1] else 1f
    }

    /** "sharp_corner", "soft_corner" or "round_corner". */
    fun setImageShape(shape: String) {
        imageShape = shape
    }

    fun createPostList(gridView: Boolean, showFilter: Boolean, showSort: Boolean, showTotalCount: Boolean) {
        grid = gridView
        this.showFilter = showFilter
        this.showSort = showSort
        this.showTotalCount = showTotalCount
        // Until this runs the Compose area is empty.
        composeView.setContent { Content() }
    }

    /** Hides the count / sort / filter header, e.g. while offline. */
    fun disableHeader() {
        showHeader = false
    }

    /** Shows the retry state: the no-internet message when [noInternet], else the timeout one. */
    @JvmOverloads
    fun showTimeOut(noInternet: Boolean = false) {
        mode = if (noInternet) Mode.NO_INTERNET else Mode.TIMEOUT
    }

    /**
     * Turns on bookmark-screen behaviour: every post with an id is marked, stars always show, and
     * the empty state uses the bookmark wording.
     */
    fun isBookmarkFragment() {
        bookmarkScreen = true
    }

    /** True once the list holds at least one post. */
    fun checkPost(): Boolean = loadedCount > 0

    /** Back to the list; with [refresh] the current pages are loaded again. */
    fun updateData(refresh: Boolean) {
        // Mode and header are restored whether or not a refresh is asked for.
        mode = Mode.LIST
        showHeader = true
        if (refresh) refreshRequests++
    }

    fun refresh(listener: AMSPostListListener?) {
        // A null listener keeps the current one.
        if (listener != null) this.listener = listener
        updateData(true)
    }

    fun updateFilterIcon(active: Boolean) {
        filterActive = active
    }

    fun updateSortIcon(active: Boolean) {
        sortActive = active
    }

    fun updatePostListCount(count: String) {
        countText = count
    }

    fun refreshCountFromAdapter() {
        // Example: 5 loaded posts give " 5 ", shown as "Posts ( 5 )"; none gives " - ".
        updatePostListCount(if (loadedCount > 0) " $loadedCount " else " - ")
    }

    fun refreshAdapterDataString(ids: List<String>?) {
        // Null gives an empty set, which clears every mark outside the bookmarks screen.
        bookmarkIds = ids.orEmpty().toSet()
    }

    fun updateBookmarkList(ids: List<String>?) = refreshAdapterDataString(ids)

    /** Drops a post from the shown list, e.g. after its bookmark was removed on the bookmarks screen. */
    fun removeItemById(id: String) {
        // loadedCount drops at once so checkPost is right before the next redraw; it stops at 0.
        removedIds = removedIds + id
        if (loadedCount > 0) loadedCount--
    }

    fun showEmptyBookmark() {
        // Stays until updateData or new page data sets LIST again.
        mode = Mode.EMPTY
    }

    suspend fun updateGridView(data: PagingData<out Any>) {
        // The column count is set before the data, so the new pages draw in their layout.
        grid = true
        submit(data)
    }

    suspend fun updateListView(data: PagingData<out Any>) {
        grid = false
        submit(data)
    }

    /** The paging sources of the post lists emit [AMSPostListValue] rows. */
    @Suppress("UNCHECKED_CAST")
    private fun submit(data: PagingData<out Any>) {
        // New data resets mode and forgets removed ids, since those belonged to the old pages.
        mode = Mode.LIST
        removedIds = emptySet()
        pages.value = data as PagingData<AMSPostListValue>
    }

    @Composable
    private fun Content() {
        val posts = pages.collectAsLazyPagingItems()
        // Runs on first composition and on each increment; the guard skips the starting 0.
        LaunchedEffect(refreshRequests) { if (refreshRequests > 0) posts.refresh() }
        loadedCount = posts.itemCount - removedIds.size
        Column(Modifier.fillMaxSize()) {
            // The header row only shows when at least one of its three parts is turned on.
            if (showHeader && (showTotalCount || showSort || showFilter)) {
                Row(Modifier.fillMaxWidth().padding(12.dp, 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(if (showTotalCount) "Posts ($countText)" else "", Modifier.weight(1f))
                    if (showSort) Text(if (sortActive) "Sort \u2022" else "Sort", Modifier.clickable { listener?.onSortingClicked() }.padding(8.dp))
                    if (showFilter) Text(if (filterActive) "Filter \u2022" else "Filter", Modifier.clickable { listener?.onFilterClicked() }.padding(8.dp))
                }
            }
            when {
                // Error modes are checked first, then EMPTY, then the paging load states.
                mode == Mode.TIMEOUT || mode == Mode.NO_INTERNET -> Message(
                    if (mode == Mode.NO_INTERNET) "No internet connection" else "Something went wrong, please try again",
                    "Retry"
                ) {
                    // Read before mode is reset: the offline message calls onNetworkChanged, the
                    // timeout one onRefreshButtonClick.
                    val wasOffline = mode == Mode.NO_INTERNET
                    mode = Mode.LIST
                    if (wasOffline) listener?.onNetworkChanged() else listener?.onRefreshButtonClick()
                }
                mode == Mode.EMPTY -> Message(if (bookmarkScreen) "No bookmarks yet" else "No posts found", null) {}
                // The spinner only covers a first load that has no items yet.
                posts.loadState.refresh is LoadState.Loading && posts.itemCount == 0 ->
                    Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }
                // The empty message needs a finished refresh, no items and the end of pagination
                // reached, so a list that is still appending shows the grid.
                posts.loadState.refresh is LoadState.NotLoading && posts.itemCount == 0 && posts.loadState.append.endOfPaginationReached ->
                    Message(if (bookmarkScreen) "No bookmarks yet" else "No posts found", null) {}
                else -> LazyVerticalGrid(
                    GridCells.Fixed(if (grid) 2 else 1),
                    Modifier.fillMaxSize(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // A removed or null post keeps its index but draws nothing.
                    items(posts.itemCount) { index ->
                        val post = posts[index]
                        if (post != null && post.itemId !in removedIds) PostRow(post, index)
                    }
                }
            }
        }
    }

    @Composable
    private fun PostRow(post: AMSPostListValue, index: Int) {
        val id = post.itemId.orEmpty()
        // On the bookmarks screen every post with an id counts as marked.
        val marked = id in bookmarkIds || (bookmarkScreen && id.isNotEmpty())
        // Any other shape string gets the 8dp soft corner.
        val corner = when (imageShape) { "sharp_corner" -> 0.dp; "round_corner" -> 24.dp; else -> 8.dp }
        Column(Modifier.fillMaxWidth().clickable { listener?.onItemClickedPageDetail(post) }.padding(8.dp)) {
            val image = post.itemImageUrl
            if (!image.isNullOrEmpty()) {
                // No image URL means no image area; the ratio fixes the image's height from its
                // width.
                AsyncImage(
                    model = image, contentDescription = post.itemTitle,
                    contentScale = if (post.centerCrop) ContentScale.Crop else ContentScale.Fit,
                    modifier = Modifier.fillMaxWidth().aspectRatio(imageRatio).clip(RoundedCornerShape(corner)),
                )
            }
            Row(verticalAlignment = Alignment.Top) {
                // The translated title wins when present.
                Text(post.itemTitleTrans ?: post.itemTitle.orEmpty(), Modifier.weight(1f), fontWeight = FontWeight.Bold,
                    maxLines = 3, overflow = TextOverflow.Ellipsis)
                // On the bookmarks screen the star shows even when the post hides it.
                if (post.showBookMark || bookmarkScreen) {
                    Text(if (marked) "\u2605" else "\u2606", Modifier.clickable { toggleBookmark(id, !marked) }.padding(4.dp))
                }
            }
            if (post.showDate && post.dateString.isNotEmpty()) Text(post.dateString)
            if (post.showAuthor && !post.authorName.isNullOrEmpty()) Text(post.authorName.orEmpty())
            if (post.showExcerpt && !post.itemDesc.isNullOrEmpty()) Text(post.itemDesc.orEmpty(), maxLines = 3, overflow = TextOverflow.Ellipsis)
        }
    }

    /** Flips the icon at once and puts it back when the listener reports failure. */
    private fun toggleBookmark(id: String, add: Boolean) {
        // Posts without an id cannot be toggled.
        if (id.isEmpty()) return
        val before = bookmarkIds
        bookmarkIds = if (add) before + id else before - id
        // On failure the set goes back to what it held before this tap.
        listener?.onBookmarkClicked(id, add) { ok -> if (!ok) bookmarkIds = before }
    }

    @Composable
    private fun Message(text: String, button: String?, onClick: () -> Unit) {
        Column(Modifier.fillMaxSize().padding(24.dp), Arrangement.Center, Alignment.CenterHorizontally) {
            Text(text)
            // A null label gives a message with no button; the empty states pass null.
            if (button != null) Button(onClick, Modifier.padding(top = 12.dp)) { Text(button) }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        instances.remove(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-adds a view that was detached and attached again.
        if (this !in instances) instances.add(this)
    }

    companion object {
        /**
         * Weak keys let views that are no longer referenced drop out without a detach.
         */
        private val instances = java.util.Collections.newSetFromMap(java.util.WeakHashMap<AMSPostListComposeView, Boolean>())

        /** Hands the current bookmark ids to every post list on screen. */
        @JvmStatic
        fun triggerBookmarkUpdateString(ids: List<String>?) {
            // Iterates a copy, so the set can change while the ids are handed out.
            instances.toList().forEach { it.refreshAdapterDataString(ids) }
        }
    }
}
