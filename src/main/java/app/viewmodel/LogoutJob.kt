/*
 * Builds request headers from the admin token type and token joined by a space, an API key, a JSON
 * content type and an Android device type. It then calls the repository's app logout and publishes
 * the result on logoutState.
 */
package app.viewmodel

import app.valnofen.android.network.API

internal suspend fun logoutJob(instance: MyAppsViewModel) {
    val headers = HashMap<String, String?>()
    headers["Authorization"] = API.AMSAdminTokenType + " " + API.AMSAdminToken
    headers["key"] = "YOUR_API_KEY"
    headers["Content-Type"] = "application/json"
    headers["X-App-Device-Type"] = "android"
    val result = instance.repository.logoutApps(headers)
    instance.logoutState.value = result
}
