package app.viewmodel

/**
 * A null list counts as empty.
 */
internal suspend fun syncBookmarks(instance: HomeViewModel, bookmarks: ArrayList<String>?, removedBookmarks: ArrayList<String>?) {
    val repository = instance.repository
    repository.syncBookmarks(bookmarks ?: ArrayList(), removedBookmarks ?: ArrayList())
}
