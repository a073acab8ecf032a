package app.viewmodel

import app.repository.BaseRepository
import app.repository.CategoriesLoader

/**
 * Publishes the categories result on refreshState; must run on the main thread.
 */
internal suspend fun LoadNameLiveDataCoroutine(owner: HomeViewModel, chipTextList: String) {
    owner.refreshState.value =
        owner.repository.safeApiCall { CategoriesLoader(owner.repository, chipTextList).load().orEmpty() }
}
