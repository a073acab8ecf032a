/*
 * Reads and writes single string values in the private CMS_SHARED_PREFERENCES file through one
 * lazily created shared instance. Writes use apply(), so they reach the in-memory map at once and
 * the disk later.
 */
package app.ui

import android.content.Context

/** String values kept in the app's shared preferences file (CMS_SHARED_PREFERENCES). */
class UserPreferences private constructor() {

    private fun prefs(context: Context) = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)

    fun setValue(context: Context, key: String, value: String) = prefs(context).edit().putString(key, value).apply()

    fun getValue(context: Context, key: String, default: String): String = prefs(context).getString(key, default) ?: default

    companion object {
        val instance: UserPreferences by lazy { UserPreferences() }
    }
}
