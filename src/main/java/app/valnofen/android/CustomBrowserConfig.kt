package app.valnofen.android

import app.valnofen.android.base.BaseActivity

/** The demo "all apps" icon: leaves the current app's session and opens the list of apps. */
object CustomBrowserConfig {
    fun getAppSettings(activity: BaseActivity) {
        // Everything is delegated to openAuthActivity, and this object keeps no state.
        activity.openAuthActivity()
    }
}
