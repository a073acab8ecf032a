package com.obvomex.baselibrary.sidemenu

/** A social link of the side menu: its icon and the page it opens. */
class AMSSocialValue(val icon: String?, val url: String)
