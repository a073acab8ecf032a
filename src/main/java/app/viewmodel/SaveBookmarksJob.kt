/*
 * Converts a page list into one bookmark entry and inserts it as a single-item batch. A null
 * database or DAO skips the insert.
 */
package app.viewmodel

import app.valnofen.android.network.response.GetAllPagesResponseList

internal suspend fun saveBookmarks(instance: HomeViewModel, list: GetAllPagesResponseList) {
    val repository = instance.repository
    val response = repository.responseToBookmark(list)
    val db = repository.database
    db?.getCommonDao()?.insertAllBookmarks(listOf(response))
}
