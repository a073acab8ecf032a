package app.viewmodel

import app.network.BaseRepository
import app.repository.TagsSearchLoader

/**
 * Runs the tags search with the given token map and publishes the result on sectionState.
 */
internal suspend fun LoadFilteredLiveDataCoroutine(
    owner: HomeViewModel,
    chipTextList: String,
    token: HashMap<String, Any?>,
) {
    owner.sectionState.value = BaseRepository.safeApiCall(
        TagsSearchLoader(
            owner.repository,
            chipTextList,
            token
        )
    )
}
