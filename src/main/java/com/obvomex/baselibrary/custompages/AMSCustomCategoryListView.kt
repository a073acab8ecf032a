package com.obvomex.baselibrary.custompages

import android.content.Context
import android.util.AttributeSet
import com.obvomex.baselibrary.tagsCat.AMSCategoryComposeView

/** The category list of the older category layout: the same list as [AMSCategoryComposeView]. */
class AMSCustomCategoryListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AMSCategoryComposeView(context, attrs)
