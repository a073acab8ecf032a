package app.viewmodel

import app.network.BaseRepository
import app.repository.InitApiFetcher

/**
 * Publishes the InitApiFetcher result on authState; must run on the main thread.
 */
internal suspend fun LoadCountLiveDataCoroutine(owner: HomeViewModel, token: String) {
    owner.authState.value = BaseRepository.safeApiCall(InitApiFetcher(owner.repository, token))
}
