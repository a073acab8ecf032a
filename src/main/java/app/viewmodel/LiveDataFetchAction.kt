/*
 * Puts the repository's sorted data for the given action, service and headers into sortedLiveData.
 */
package app.viewmodel

internal suspend fun SurveyViewModel.fetchIntoLiveData(
    actionValue: String?,
    service: String?,
    headers: HashMap<String?, String?>?,
) {
    sortedLiveData.value = profileRepository.getSortedData(actionValue, service, headers)
}
