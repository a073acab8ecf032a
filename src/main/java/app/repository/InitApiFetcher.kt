package app.repository

class InitApiFetcher(
    private val repository: PostRepository,
    private val token: String,
) {
    suspend fun fetch(): Any? {
        val headers = PostRepository.createHeadersDefault(repository).apply {
            put("AmsMasterToken", token)
        }
        // Returns the API result as received, with no offline fallback.
        return repository.api.getInitApi(headers= headers)
    }
}
