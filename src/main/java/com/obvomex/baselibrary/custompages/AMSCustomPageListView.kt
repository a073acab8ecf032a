package com.obvomex.baselibrary.custompages

import android.content.Context
import android.util.AttributeSet

/** The page (and tag) list of the older list layouts: the same list as [AMSPageListComposeView]. */
class AMSCustomPageListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AMSPageListComposeView(context, attrs)
