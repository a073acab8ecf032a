package com.obvomex.baselibrary.tagsCat

import android.content.Context
import android.util.AttributeSet
import com.obvomex.baselibrary.custompages.AMSPageListValue

/**
 * Tag list styled by [AMSCategoryValue], with progress, timeout, no-internet and empty states.
 * The paged variant of the screen draws its own list next to this view; [isRefreshPagingClicked]
 * clears this one so the paged list shows.
 */
class AMSTagComposeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AMSCategoryComposeView(context, attrs) {

    fun setListener(listener: AMSCategoryComposeListener?) = setPageListener(listener)

    fun createTagListView(list: List<AMSPageListValue>, categoryValue: AMSCategoryValue) = openConsentScreen(list, categoryValue)

    /** [show] switches the progress state on or off. */
    fun showProgressBarTag(show: Boolean, categoryValue: AMSCategoryValue) {
        value = categoryValue
        if (show) mode = CategoryMode.PROGRESS else hideProgressBar()
    }

    /** [from] only names the caller, for logs. */
    fun hideProgressBarTag(from: String) = hideProgressBar()

    fun isRefreshPagingClicked() {
        items.clear()
        mode = CategoryMode.LIST
    }

    /** [type] names what is missing, e.g. "tags". */
    fun showEmptyList(type: String) {
        message = "No $type found"
        mode = CategoryMode.EMPTY
    }
}
