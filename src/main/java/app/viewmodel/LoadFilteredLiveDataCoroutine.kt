/*
 * Builds a TagsSearchLoader from the chip text and the token map. It passes the loader's load
 * function to safeApiCall and stores the result in the owner's sectionState.
 */
package app.viewmodel

import app.repository.BaseRepository
import app.repository.TagsSearchLoader

internal suspend fun LoadFilteredLiveDataCoroutine(
    owner: HomeViewModel,
    chipTextList: String,
    token: HashMap<String, String>,
) {
    owner.sectionState.value = owner.repository.safeApiCall(
        TagsSearchLoader(
            owner.repository,
            chipTextList,
            token
        )::load
    )
}
