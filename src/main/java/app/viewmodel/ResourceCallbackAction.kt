/*
 * Sends a status update through profileRepository and posts the response to statusLiveData. The
 * callback runs only on success, and before the value is posted. ResourceCallbackAction wraps this
 * call as a suspend function of a CoroutineScope and ignores the scope it is given.
 */
package app.viewmodel

import app.valnofen.android.network.Resource
import kotlinx.coroutines.CoroutineScope

internal suspend fun SurveyViewModel.runResourceCallback(
    headers: String?,
    port: String?,
    callback: () -> Unit,
) {
    val response = profileRepository.updateStatus(port, headers)
    if (response is Resource.Success<*>) {
        callback()
    }
    statusLiveData.value = response
}

/** Launch block of the profile sheet's logout confirm: runs [runResourceCallback]. */
internal class ResourceCallbackAction(
    private val viewModel: SurveyViewModel,
    private val headers: String?,
    private val port: String?,
    private val callback: () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.runResourceCallback(headers, port, callback)
}
