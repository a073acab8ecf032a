package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.compose.collectAsLazyPagingItems
import app.homescreen.PageType
import app.paging.TagsPagingSource
import app.valnofen.android.network.API
import app.viewmodel.HomeViewModel
import com.obvomex.baselibrary.tagsCat.AMSCategoryValue
import com.obvomex.baselibrary.tagsCat.AMSTagPagingList

/**
 * The paged tag list of [PostTagsComposeFragment]: tags matching [queryParams] (the query map
 * is copied, paging writes skip / limit into it), styled by [categoryValue]; taps go to the
 * fragment. A new [refresh] value restarts paging. [postType] names the content the tags belong to.
 */
@Composable
fun PagingListComposable(
    viewModel: HomeViewModel,
    categoryValue: AMSCategoryValue,
    refresh: Boolean,
    queryParams: HashMap<String, String>,
    fragment: PostTagsComposeFragment,
    postType: PageType,
) {
    val context = LocalContext.current
    // Keyed on queryParams, refresh and postType, so changing any of them builds a new Pager and
    // paging starts over from the first page.
    val flow = remember(queryParams, refresh, postType) {
        Pager(PagingConfig(pageSize = API.TAG_LIMIT)) {
            // Each paging source gets its own copy of the map, so the skip and limit it writes
            // never reach the caller's queryParams.
            TagsPagingSource(viewModel.repository, HashMap(queryParams), fragment, context)
        }.flow
    }
    AMSTagPagingList(flow.collectAsLazyPagingItems(), categoryValue, fragment)
}
