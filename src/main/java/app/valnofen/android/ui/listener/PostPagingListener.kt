package app.valnofen.android.ui.listener

import app.valnofen.android.network.models.ValueListFilter
import app.valnofen.android.network.response.GetAllPagesResponseList

/**
 * Screen side of the post and page paging sources: they report here what each loaded page
 * carries besides its items.
 */
interface PostPagingListener {
    // The first page failed on the network.
    fun showTimeOut()

    // The server answered 401: the stored login is no longer valid.
    fun onUnauthorized()

    // Each post of a loaded page, for the screen's cache.
    fun onPostLoaded(post: GetAllPagesResponseList)

    // The total number of posts the listing has.
    fun onPostCountLoaded(count: Int?)

    // The category, tag and attribute filters offered with a page.
    fun onFiltersLoaded(filter: ValueListFilter) {}

    // The paging info of a section's first page.
    fun onFirstPageLoaded(pageInfo: Any?) {}
}
