package com.obvomex.baselibrary.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.google.gson.JsonParser
import com.obvomex.baselibrary.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Logging, connectivity and auth helpers shared by the base library and the app.
 */
object CommonUtils {

    private const val TAG = "AMSBaseLibrary"
    /**
     * Built on first use and shared by every call, so requests reuse one connection pool.
     */
    private val httpClient by lazy { OkHttpClient() }

    /** Result of [createAuth]: the token the server issued, or the server's message on failure. */
    class AuthToken(val token: String?, val message: String?)

    fun showLogs(message: String) {
        Log.d(TAG, message)
    }

    fun showLogsError(message: String) {
        Log.e(TAG, message)
    }

    fun showException(e: Throwable) {
        Log.e(TAG, e.message ?: e.toString(), e)
    }

    /** True when the active network can reach the internet. */
    fun checkForInternet(context: Context): Boolean {
        // A missing service, no active network or no capabilities counts as offline.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork ?: return false) ?: return false
        // Needs the INTERNET capability and one of these transports; any other transport, such as
        // Bluetooth, counts as offline.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN))
    }

    /** Like [checkForInternet], but tells the user when there is no connection. */
    fun isNetworkConnectionAvailable(context: Context): Boolean {
        val connected = checkForInternet(context)
        if (!connected) {
            Toast.makeText(context, context.getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show()
        }
        return connected
    }

    /**
     * Posts the user's credentials to [url] to obtain an auth token. [onComplete] runs on the main
     * thread with true and the token on success, or false and the server's message (null when the
     * request itself failed).
     */
    fun createAuth(
        appToken: String,
        postId: String,
        name: String,
        email: String,
        pass: String,
        url: String,
        onComplete: (Boolean, AuthToken?) -> Unit
    ) {
        // OkHttp runs its callbacks on a background thread, so every result is handed to the main
        // thread.
        val main = Handler(Looper.getMainLooper())
        // An invalid URL throws here; it is reported through onComplete on the main thread, never
        // thrown to the caller.
        val request = try {
            val body = FormBody.Builder()
                .add("app_token", appToken)
                .add("post_id", postId)
                .add("name", name)
                .add("email", email)
                .add("password", pass)
                .build()
            Request.Builder().url(url).post(body).build()
        } catch (e: IllegalArgumentException) {
            showException(e)
            main.post { onComplete(false, AuthToken(null, e.message)) }
            return
        }
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                showException(e)
                main.post { onComplete(false, AuthToken(null, e.message)) }
            }

            override fun onResponse(call: Call, response: Response) {
                val text = try {
                    response.use { it.body.string() }
                } catch (e: IOException) {
                    // A body that fails while being read takes the same failure path as a network
                    // error.
                    onFailure(call, e)
                    return
                }
                // A body that is not a JSON object gives null here, and the message then falls
                // back to the HTTP reason phrase.
                val json = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull()
                val token = json?.get("token")?.takeIf { it.isJsonPrimitive }?.asString
                val message = json?.get("message")?.takeIf { it.isJsonPrimitive }?.asString ?: response.message
                // Both a 2xx status and a non-empty token are required; a 200 without a token
                // reports false with the server's message.
                val ok = response.isSuccessful && !token.isNullOrEmpty()
                main.post { onComplete(ok, AuthToken(token, message)) }
            }
        })
    }
}
