package app.viewmodel

import app.util.MenuTarget

/**
 * Either list may be null and is handed to the repository unchanged.
 */
internal suspend fun syncBookmarks(instance: HomeViewModel, bookmarks: ArrayList<MenuTarget>?, removedBookmarks: ArrayList<MenuTarget>?) {
    val repository = instance.repository
    repository.syncBookmarks(bookmarks, removedBookmarks)
}
