/*
 * Singleton factory that builds a new empty FrameLayout for a given Context, in the (Context) ->
 * FrameLayout shape.
 */
package com.obvomex.baselibrary.homeScreen

import android.content.Context
import android.widget.FrameLayout

internal object FrameLayoutFactory : (Context) -> FrameLayout {
    override fun invoke(context: Context): FrameLayout {
        return FrameLayout(context)
    }
}
