package app.font

import app.valnofen.android.network.response.settingsResponse.SettingsResponse

/** Holds the settings a screen read once, for its later steps. */
class SettingsHolder {
    /**
     * Null until the screen stores the settings it read; later steps must allow for that.
     */
    var settings: SettingsResponse? = null
}
