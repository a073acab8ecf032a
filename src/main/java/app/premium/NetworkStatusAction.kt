package app.premium

import app.font.AppLogger
import app.font.ColorUtils2
import app.valnofen.android.network.API
import app.valnofen.android.ui.activities.HomeActivity
import app.ui.SettingsFragment
import com.obvomex.baselibrary.utils.CommonUtils

/**
 * In mode 0 the target is an optional callback run only when disconnected. In any other mode the
 * target must be a SettingsFragment attached to a HomeActivity, or the casts throw.
 */
class NetworkStatusAction(
    private val mode: Int,
    private val connected: Boolean,
    private val target: Any?
) : () -> Unit {

    override fun invoke() {
        if (mode == 0) {
            if (!connected) {
                (target as (() -> Unit)?)?.invoke()
            }
        } else {
            val isConnected = connected
            val fragment = target as SettingsFragment

            // The state is saved first, so the checkConnection read below reflects this value.
            ColorUtils2.setConnectionState(fragment.requireContext(), isConnected)

            val mainActivity = fragment.requireActivity() as HomeActivity
            val isConnectedInSettings = ColorUtils2.checkConnection(fragment.requireContext())

            CommonUtils.showLogsError("-------------set network status called----------------")

            if (!API.APPETIZE_BUILD) {
                // The state is treated as connected if either the live network check or the stored
                // setting says so.
                val finalConnectedState = AppLogger.isNetworkAvailable(mainActivity) || isConnectedInSettings

                // Update ViewModel
                mainActivity.networkViewModel.updateConnection(finalConnectedState)
            }
        }
    }
}
