/*
 * Hosts a Compose home screen inside a RelativeLayout. Both constructors inflate a shared layout
 * and keep its ComposeView, and createHomeScreenView writes the value into observable state but
 * sets content only on its first call. Because the composable reads that state, later values and
 * updateBookmarkState's copies recompose the screen instead of setting content again.
 */
package com.obvomex.baselibrary.homeScreen

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import com.obvomex.baselibrary.R

class AMSHomeScreenComposeView : RelativeLayout {

    private lateinit var composeView: ComposeView
    private var isComposeInitialized:Boolean = false
    /**
     * Stays null until createHomeScreenView runs, so calling updateBookmarkState before then
     * changes nothing.
     */
    private val homeScreenValueState = mutableStateOf<AMSHomeScreenComposeValue?>(null)

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        fitsSystemWindows = true
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.ams_common_layout, this, true)
        // Inflating with attachToRoot true places cv_main under this view, which is why
        // findViewById on this view finds it.
        composeView = findViewById<ComposeView>(R.id.cv_main)!!
    }

    fun createHomeScreenView(
        value: AMSHomeScreenComposeValue
    ) {
        homeScreenValueState.value = value
        // The content is set once; later calls only update the observed state.
        if (!isComposeInitialized) {
            isComposeInitialized = true
            composeView.setContent {
                AMSHomeScreen(
                    homeScreenValueState.value ?: return@setContent
                )
            }
        }
    }

    /** Shows a new bookmark state without rebuilding the rest of the value. */
    fun updateBookmarkState(bookmarkedPostIds: Set<String>, bookmarkRevision: Long) {
        val current = homeScreenValueState.value ?: return
        homeScreenValueState.value = current.copy(bookmarkPostIds = bookmarkedPostIds, bookmarkRevision = bookmarkRevision)
    }
}
