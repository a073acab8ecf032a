package com.obvomex.baselibrary.tagsCat

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import com.obvomex.baselibrary.custompages.AMSPageListValue

/**
 * Tag list styled by [AMSCategoryValue], with progress, timeout, no-internet and empty states.
 * The paged variant of the screen draws its own list next to this view; [isRefreshPagingClicked]
 * clears this one so the paged list shows.
 */
class AMSTagComposeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private var listener: AMSCategoryComposeListener? = null
    private val items = mutableStateListOf<AMSPageListValue>()
    private var value by mutableStateOf(AMSCategoryValue())
    private var mode by mutableStateOf(CategoryMode.LIST)
    private var message by mutableStateOf("")

    init {
        addView(ComposeView(context).apply {
            setContent {
                CategoryList(mode, message, items, value, listener) { shown ->
                    mode = CategoryMode.PROGRESS
                    if (shown == CategoryMode.TIMEOUT) listener?.onTimeOutClicked() else listener?.onRefreshButtonClick()
                }
            }
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setListener(listener: AMSCategoryComposeListener?) {
        this.listener = listener
    }

    fun createTagListView(list: List<AMSPageListValue>, categoryValue: AMSCategoryValue) {
        value = categoryValue
        items.clear()
        items.addAll(list)
        mode = CategoryMode.LIST
    }

    /** [show] switches the progress state on or off. */
    fun showProgressBarTag(show: Boolean, categoryValue: AMSCategoryValue) {
        value = categoryValue
        if (show) mode = CategoryMode.PROGRESS else hideProgressBarTag("")
    }

    /** [from] only names the caller, for logs. */
    fun hideProgressBarTag(from: String) {
        if (mode == CategoryMode.PROGRESS) mode = CategoryMode.LIST
    }

    fun isRefreshPagingClicked() {
        items.clear()
        mode = CategoryMode.LIST
    }

    @JvmOverloads
    fun showTimeOut(noInternet: Boolean = false) {
        if (noInternet) return showNoInternet()
        message = "Something went wrong, please try again"
        mode = CategoryMode.TIMEOUT
    }

    fun showNoInternet() {
        message = "No internet connection"
        mode = CategoryMode.NO_INTERNET
    }

    /** [type] names what is missing, e.g. "tags". */
    fun showEmptyList(type: String) {
        message = "No $type found"
        mode = CategoryMode.EMPTY
    }
}
