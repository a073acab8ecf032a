/*
 * Passes a TokenFetchContinuation to safeApiCall and stores the outcome in the owner's
 * loadingState.
 */
package app.viewmodel

import app.repository.BaseRepository
import app.repository.TokenFetchContinuation

internal suspend fun LoadListLiveDataCoroutine(owner: HomeViewModel) {
    owner.loadingState.value = owner.repository.safeApiCall(TokenFetchContinuation(owner.repository)::invoke)
}
