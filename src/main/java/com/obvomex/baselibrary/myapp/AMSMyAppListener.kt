/*
 * Callbacks the app list screen raises for user actions, one method per action.
 */
package com.obvomex.baselibrary.myapp

/** Actions of [AMSMyAppsView]. */
interface AMSMyAppListener {
    fun loadApp(amsItem: AMSAllAppValue)
    fun onSearchClicked(text: String)
    fun onCloseSearch()
    fun onLogoutClicked()
    fun onSkipButtonClicked()
    fun onCreateButtonClicked()
}
