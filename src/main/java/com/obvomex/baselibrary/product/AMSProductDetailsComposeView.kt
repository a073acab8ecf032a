package com.obvomex.baselibrary.product

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView

/**
 * Host of the product details screen (fragment_product_details): a full-size ComposeView the
 * screen draws its content into. No screen of this app opens product details yet.
 */
class AMSProductDetailsComposeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Public so the screen can call setContent on it. It fills this layout in both directions.
     */
    val composeView = ComposeView(context).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
