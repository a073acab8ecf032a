/*
 * Runs a StatusLoader for the chip text through safeApiCall and stores the outcome in the owner's
 * errorState.
 */
package app.viewmodel

import app.repository.BaseRepository
import app.repository.StatusLoader

internal suspend fun LoadStatusLiveDataCoroutine(owner: HomeViewModel, chipTextList: String) {
    owner.errorState.value = owner.repository.safeApiCall(StatusLoader(owner.repository, chipTextList)::invoke)
}
