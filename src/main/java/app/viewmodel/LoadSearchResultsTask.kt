package app.viewmodel

import app.base.BaseRepository

class LoadSearchResultsTask(
    private val owner: PostDetailViewModel,
    private val category: String?,
    private val query: String?,
) {
    /**
     * fetchSearchResults receives query before category, reversing the constructor order.
     */
    suspend fun run() {
        owner.searchResults.value =
            BaseRepository.runSafely(owner.repository.fetchSearchResults(query, category))
    }
}
