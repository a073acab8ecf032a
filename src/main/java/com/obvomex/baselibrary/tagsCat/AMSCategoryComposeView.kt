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
 * Category list (rows or a grid of tiles, see [AMSCategoryValue]) with progress, timeout,
 * no-internet and error states. Taps and retries go to the [AMSCategoryComposeListener].
 */
open class AMSCategoryComposeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private var listener: AMSCategoryComposeListener? = null
    protected val items = mutableStateListOf<AMSPageListValue>()
    protected var value by mutableStateOf(AMSCategoryValue())
    internal var mode by mutableStateOf(CategoryMode.LIST)
    protected var message by mutableStateOf("")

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

    fun setPageListener(listener: AMSCategoryComposeListener?) {
        this.listener = listener
    }

    /** Shows the categories [list] styled by [categoryValue]. */
    fun openConsentScreen(list: List<AMSPageListValue>, categoryValue: AMSCategoryValue) {
        value = categoryValue
        items.clear()
        items.addAll(list)
        mode = CategoryMode.LIST
    }

    /** Replaces the shown items with the whole list loaded so far. */
    fun loadMoreData(list: List<AMSPageListValue>) {
        items.clear()
        items.addAll(list)
        mode = if (list.isEmpty()) CategoryMode.EMPTY.also { message = "No categories found" } else CategoryMode.LIST
    }

    fun showProgressbar(categoryValue: AMSCategoryValue) {
        value = categoryValue
        mode = CategoryMode.PROGRESS
    }

    fun hideProgressBar() {
        if (mode == CategoryMode.PROGRESS) mode = CategoryMode.LIST
    }

    /** The timeout state (the name is the library's). */
    fun showNoTimeOut() {
        message = "Something went wrong, please try again"
        mode = CategoryMode.TIMEOUT
    }

    @JvmOverloads
    fun showTimeOut(noInternet: Boolean = false) = if (noInternet) showNoInternet() else showNoTimeOut()

    fun showNoInternet() {
        message = "No internet connection"
        mode = CategoryMode.NO_INTERNET
    }

    fun showErrorAndRetry(error: String?) {
        message = error ?: "Something went wrong, please try again"
        mode = CategoryMode.ERROR
    }
}
