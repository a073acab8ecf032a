package app.font

import android.content.Context
import androidx.lifecycle.MutableLiveData

/** The login session kept in the shared preferences, and the ends of it the home screen reacts to. */
object SessionStore {
    // The id of the last session end the home screen handled.
    var lastSessionId: Long? = null

    // Every session end posts a new id, so observers act once per end.
    val status = MutableLiveData<Long>()

    /**
     * A plain private preferences file, opened by name on every call.
     */
    private fun prefs(context: Context) = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)

    fun isLoggedIn(context: Context) = prefs(context).getBoolean("isLoggedIn", false)

    // Drops the stored login and profile, as when the server no longer accepts the token.
    fun logout(context: Context) {
        // All three keys go in one edit, so the session is dropped as a whole.
        prefs(context).edit().remove("isLoggedIn").remove("login_data").remove("user_profile_data").apply()
        // postValue may be called from any thread. The timestamp makes each end a new value, but
        // two posts before the main thread runs deliver only the latest.
        status.postValue(System.currentTimeMillis())
    }
}
