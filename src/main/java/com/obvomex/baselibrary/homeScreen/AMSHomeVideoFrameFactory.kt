/*
 * Factory for the empty FrameLayout that hosts a home video web view.
 */
package com.obvomex.baselibrary.homeScreen

import android.content.Context
import android.widget.FrameLayout

internal object AMSHomeVideoFrameFactory : (Context) -> FrameLayout {
    override fun invoke(context: Context): FrameLayout = FrameLayout(context)
}
