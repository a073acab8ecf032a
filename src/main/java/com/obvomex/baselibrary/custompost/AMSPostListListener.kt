package com.obvomex.baselibrary.custompost

/** Callbacks of [AMSPostListComposeView]: item taps, bookmark toggles, header buttons and retry. */
interface AMSPostListListener {
    /** A post row was tapped. */
    fun onItemClickedPageDetail(itemId: AMSPostListValue)

    /** A row of a section view was tapped; [itemsize] is the number of rows the section shows. */
    fun onItemClickedPageDetail(listValue: AMSPostListValue, fromSectionView: Boolean, itemsize: Int) {
        // By default this forwards to the one-argument callback, so a host that ignores section
        // context only implements that one.
        onItemClickedPageDetail(listValue)
    }

    /** The bookmark icon of post [id] was tapped; [isSuccess] reports whether the change was kept. */
    fun onBookmarkClicked(id: String, isAdd: Boolean, isSuccess: (Boolean) -> Unit) {}

    /** The retry button of the timeout or no-internet state was tapped. */
    fun onRefreshButtonClick() {}

    fun onFilterClicked() {}

    fun onSortingClicked() {}

    /** A signed-out user tapped a bookmark icon. */
    fun onLoginClicked() {}

    /** Retry was tapped on the no-internet state and the connection is back. */
    fun onNetworkChanged() {
        // By default a restored connection is handled exactly like a retry tap.
        onRefreshButtonClick()
    }

    /** Hooks the host may use to prepare rows before the list asks for them. */
    fun getAdapterType(fullText: Boolean) {}

    fun getPostResponse() {}
}
