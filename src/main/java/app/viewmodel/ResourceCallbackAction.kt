package app.viewmodel

import app.valnofen.android.network.Resource

internal suspend fun SurveyViewModel.runResourceCallback(
    headers: String?,
    port: String?,
    callback: () -> Unit,
) {
    val response = profileRepository.updateStatus(port, headers)
    // The callback runs only on success, and before observers see the response.
    if (response is Resource.Success<*>) {
        callback()
    }
    statusLiveData.value = response
}
