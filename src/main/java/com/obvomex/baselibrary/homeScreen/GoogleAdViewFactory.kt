/*
 * Singleton factory that returns a new empty FrameLayout for the given Context, the same as
 * FrameLayoutFactory does.
 */
package com.obvomex.baselibrary.homeScreen

import android.content.Context
import android.widget.FrameLayout

internal object GoogleAdViewFactory : (Context) -> FrameLayout {
    override fun invoke(it: Context): FrameLayout {
        return FrameLayout(it)
    }
}
