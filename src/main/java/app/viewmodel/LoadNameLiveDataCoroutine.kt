package app.viewmodel

import app.repository.BaseRepository
import app.repository.CategoriesLoader

/**
 * Publishes the categories result on categoriesState; must run on the main thread.
 */
internal suspend fun LoadNameLiveDataCoroutine(owner: HomeViewModel, chipTextList: String) {
    owner.categoriesState.value =
        owner.repository.safeApiCall { CategoriesLoader(owner.repository, chipTextList).load().orEmpty() }
}
