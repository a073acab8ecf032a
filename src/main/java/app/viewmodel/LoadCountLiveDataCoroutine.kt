/*
 * Runs an InitApiFetcher for the token through safeApiCall and stores the result in the owner's
 * authState.
 */
package app.viewmodel

import app.repository.BaseRepository
import app.repository.InitApiFetcher

internal suspend fun LoadCountLiveDataCoroutine(owner: HomeViewModel, token: String) {
    owner.authState.value = owner.repository.safeApiCall(InitApiFetcher(owner.repository, token)::fetch)
}
