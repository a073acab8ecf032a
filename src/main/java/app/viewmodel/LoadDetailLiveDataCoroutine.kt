/*
 * Runs a SettingsFetcher for the token through safeApiCall and stores the result in the owner's
 * logoutState.
 */
package app.viewmodel

import app.repository.BaseRepository
import app.repository.SettingsFetcher

internal suspend fun LoadDetailLiveDataCoroutine(owner: HomeViewModel, token: String) {
    owner.logoutState.value = owner.repository.safeApiCall(SettingsFetcher(owner.repository, token)::fetch)
}
