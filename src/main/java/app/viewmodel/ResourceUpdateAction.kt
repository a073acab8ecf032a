/*
 * Sends a detail update through profileRepository and posts the response to detailLiveData. The
 * callback runs only on success, and before the value is posted. ResourceUpdateAction wraps this
 * call as a suspend function of a CoroutineScope and ignores the scope it is given.
 */
package app.viewmodel

import app.valnofen.android.network.Resource
import kotlinx.coroutines.CoroutineScope

internal suspend fun SurveyViewModel.runResourceUpdate(
    headers: String?,
    port: String?,
    callback: () -> Unit,
) {
    val response = profileRepository.updateDetail(port, headers)
    if (response is Resource.Success<*>) {
        callback()
    }
    detailLiveData.value = response
}

/** Launch block of the profile sheet's delete-account confirm: runs [runResourceUpdate]. */
internal class ResourceUpdateAction(
    private val viewModel: SurveyViewModel,
    private val headers: String?,
    private val port: String?,
    private val callback: () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.runResourceUpdate(headers, port, callback)
}
