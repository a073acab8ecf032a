package app.viewmodel

import app.network.BaseRepository
import app.repository.SettingsFetcher

/**
 * Publishes the SettingsFetcher result on logoutState; must run on the main thread.
 */
internal suspend fun LoadDetailLiveDataCoroutine(owner: HomeViewModel, token: String) {
    owner.logoutState.value = BaseRepository.safeApiCall(SettingsFetcher(owner.repository, token))
}
