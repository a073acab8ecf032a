/*
 * Reports connectivity to a NetworkViewModel: the current state once at construction, then true on
 * each onAvailable and a fresh check on each onLost, until the activity's destroy unregisters the
 * callback.
 */
package monitor

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.obvomex.baselibrary.utils.NetworkViewModel

/**
 * Follows the device's connectivity for [activity] and reports it to [viewModel]; the callback is
 * registered on construction and removed when the activity is destroyed.
 */
class NetworkMonitor(activity: ComponentActivity, private val viewModel: NetworkViewModel) : ConnectivityManager.NetworkCallback() {

    /**
     * Null when the service is missing; in that case nothing is reported or registered.
     */
    private val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    init {
        manager?.let { cm ->
            viewModel.updateConnection(isConnected(cm))
            try {
                cm.registerNetworkCallback(NetworkRequest.Builder().build(), this)
                activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        runCatching { cm.unregisterNetworkCallback(this@NetworkMonitor) }
                    }
                })
            } catch (e: Exception) {
                // A failed registration is only logged, and no destroy observer is added.
                e.printStackTrace()
            }
        }
    }

    private fun isConnected(cm: ConnectivityManager): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            @Suppress("DEPRECATION")
            return cm.activeNetworkInfo?.isConnected == true
        }
        // No active network, or no capabilities for it, counts as offline. Connected means the
        // active network has the internet capability.
        val caps = cm.getNetworkCapabilities(cm.activeNetwork ?: return false) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    override fun onAvailable(network: Network) = viewModel.updateConnection(true)

    override fun onLost(network: Network) {
        // Losing one network need not mean being offline, so the active network is checked again
        // rather than reporting false.
        viewModel.updateConnection(manager?.let { isConnected(it) } ?: false)
    }
}
