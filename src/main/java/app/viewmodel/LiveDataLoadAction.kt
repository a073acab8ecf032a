/*
 * Puts the repository's count for an action and payload into countLiveData.
 */
package app.viewmodel

internal suspend fun SurveyViewModel.loadIntoLiveData(
    actionValue: String?,
    payload: String?,
) {
    countLiveData.value = profileRepository.getCount(actionValue, payload)
}
