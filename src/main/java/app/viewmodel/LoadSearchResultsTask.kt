/*
 * Calls fetchSearchResults with query before category, the reverse of constructor order, and
 * stores the result in searchResults.
 */
package app.viewmodel

class LoadSearchResultsTask(
    private val owner: PostDetailViewModel,
    private val category: String?,
    private val query: String?,
) {
    suspend fun run() {
        owner.searchResults.value =
            owner.repository.fetchSearchResults(query, category)
    }
}
