package app.font

import android.content.SharedPreferences

/**
 * The encrypted preferences MainApplication opens. When they could not be opened, reads give the
 * default and writes are dropped.
 */
class SecurePrefs {
    var sharedPrefs: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null

    /**
     * The elvis also covers sharedPrefs being null, so the default comes back whether or not the
     * store opened.
     */
    fun getString(key: String, default: String?): String? = sharedPrefs?.getString(key, default) ?: default

    fun putString(key: String, value: String) {
        // apply() writes asynchronously; with a null editor the write is dropped without notice.
        editor?.putString(key, value)?.apply()
    }

    fun remove(key: String) {
        editor?.remove(key)?.apply()
    }
}
