package app.viewmodel

import app.valnofen.android.network.Resource

internal suspend fun SurveyViewModel.runResourceUpdate(
    headers: String?,
    port: String?,
    callback: () -> Unit,
) {
    val response = profileRepository.updateDetail(port, headers)
    // The callback runs only on success, before the response is posted.
    if (response is Resource.Success<*>) {
        callback()
    }
    detailLiveData.value = response
}
