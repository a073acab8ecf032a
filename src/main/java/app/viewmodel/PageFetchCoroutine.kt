/*
 * Runs a FetchPageRequest through safeApiCall and publishes the result on the survey model's
 * listLiveData.
 */
package app.viewmodel

import app.repository.BaseRepository
import app.repository.FetchPageRequest

/**
 * editProfile passes its token as query and its master token as method.
 */
internal suspend fun PageFetchCoroutine(
    viewModel: SurveyViewModel,
    path: HashMap<String, String>,
    query: String?,
    method: String?,
) {
    viewModel.listLiveData.value = viewModel.repository.safeApiCall(
        FetchPageRequest(
            viewModel.repository,
            query,
            method,
            path
        )::invoke
    )
}
