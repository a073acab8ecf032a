package com.obvomex.baselibrary.posts

/** Row taps of [AMSFilterSubListView]; [isAdd] is true when the row became selected. */
interface AMSFilterSubListListener {
    /**
     * For a group row isAdd is always true. Only value rows report a real toggle.
     */
    fun onItemListClick(itemList: AMSFilterModel, isAdd: Boolean)
}

/** The group list of the filter screen: a tap opens the values of the group. */
interface AMSFilterMainListListener : AMSFilterSubListListener

/** The Apply and Clear buttons of the filter screen. */
interface AMSFilterComposeListener {
    fun onApplyClick(list1: List<AMSFilterModel>)
    fun onClearClick()
}
