package app.repository

class SettingsFetcher(
    private val repository: PostRepository,
    private val token: String,
) {
    suspend fun fetch(): Any? {
        val headers = PostRepository.createHeadersDefault(repository).apply {
            put("AmsMasterToken", token)
        }

        // Returns the API result as received, with no offline fallback.
        return repository.api.getSettings(headers= headers)
    }
}
