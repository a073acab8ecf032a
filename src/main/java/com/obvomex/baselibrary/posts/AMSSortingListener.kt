package com.obvomex.baselibrary.posts

/** Callbacks of [AMSSortingComposeView]. */
interface AMSSortingListener {
    /** The entry with sort id [id] was picked; [isClick] is true for a user tap. */
    fun onItemClick(id: Int, name: String, isClick: Boolean)

    /** The sheet was closed without a pick. */
    fun onCloseClick() {}
}
