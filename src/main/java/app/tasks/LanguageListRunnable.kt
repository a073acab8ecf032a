package app.tasks

import app.font.AppLogger
import app.ui.SplashFragment
import app.valnofen.android.network.response.settingsResponse.AppMonetizationData
import app.valnofen.android.network.response.settingsResponse.SettingsResponse

/**
 * One step of the splash walk over the active app-open ads (run on the UI thread): entry [index]
 * is announced, then the walk moves on to the next entry, or, after the last one, the splash goes
 * on once attached. [kind] 1 is the splash walk; other kinds only log the entry.
 */
class LanguageListRunnable(
    private val fragment: SplashFragment,
    private val list: ArrayList<AppMonetizationData?>,
    private val index: Int,
    private val settings: SettingsResponse?,
    private val kind: Int
) : Runnable {
    override fun run() {
        // getOrNull keeps an out-of-range index from throwing. The log then shows null for the
        // name and id.
        val entry = list.getOrNull(index)
        AppLogger.log("App open ad ${index + 1}/${list.size}: ${entry?.name} (${entry?.androidAdUnitId})")
        if (kind != 1) return
        // The check also ends the walk on an empty list or a past-the-end index. Example: with
        // size 3, index 2 proceeds and index 1 posts index 2.
        if (index >= list.size - 1) fragment.proceedWhenAttached()
        else fragment.processLanguageList(index + 1, list, settings)
    }
}
