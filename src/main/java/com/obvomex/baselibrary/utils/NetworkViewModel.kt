package com.obvomex.baselibrary.utils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Activity-scoped holder of the current network state, fed by a connectivity callback. */
class NetworkViewModel : ViewModel() {

    enum class NetworkConnection { AVAILABLE, LOST }

    val networkConnection = MutableLiveData<NetworkConnection>()

    /**
     * The last posted state is compared rather than networkConnection.value, because postValue
     * updates the value later, on the main thread.
     */
    private var lastPostedState: NetworkConnection? = null

    /** Posts the new state (from any thread) when it differs from the last posted one. */
    @Synchronized
    fun updateConnection(connected: Boolean) {
        val state = if (connected) NetworkConnection.AVAILABLE else NetworkConnection.LOST
        if (lastPostedState != state) {
            lastPostedState = state
            // The first call always posts; repeats of the same state post nothing.
            networkConnection.postValue(state)
        }
    }
}
