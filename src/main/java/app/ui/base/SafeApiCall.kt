/*
 * Wraps a suspending network call and maps its outcome to a Resource: a returned value becomes
 * Success, while a thrown error becomes a Failure built from Retrofit's HttpException body, from a
 * socket timeout or from any other error. Coroutine cancellation is rethrown instead, and a 401
 * response also logs the user out through SessionStore.
 */
package app.ui.base

import app.font.SessionStore
import app.valnofen.android.MainApplication
import app.valnofen.android.network.Resource
import app.valnofen.android.network.response.ErrorBody
import com.google.gson.Gson
import io.sentry.android.core.SentryLogcatAdapter
import java.net.SocketTimeoutException
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.HttpException

/**
 * Turns any thrown Throwable except cancellation into a Resource, so callers never see another
 * exception from the call itself.
 */
suspend fun <T : Any> safeApiCall(call: suspend () -> T): Resource<T> {
    return try {
        Resource.Success(call())
    } catch (e: CancellationException) {
        // Rethrown so that cancelling the calling coroutine still cancels it; the Throwable catch
        // below would otherwise turn it into a Failure.
        throw e
    } catch (e: Throwable) {
        e.printStackTrace()
        if (e is HttpException) {
            // An unauthorized response ends the stored session
            if (e.code() == 401) {
                if (SessionStore.isLoggedIn(MainApplication.appContext)) {
                    SessionStore.logout(MainApplication.appContext)
                }
            }
            try {
                // Parses the raw error body as ErrorBody; a body that cannot be read or parsed
                // goes to the outer catch, and that Failure loses the HTTP code.
                val errorObject = Gson().fromJson(
                    e.response()?.errorBody()?.charStream(),
                    ErrorBody::class.java
                )
                try {
                    // The first entry in errors wins over the top-level message, e.g. a body with
                    // errors[0].message "Invalid email" and message "Bad request" yields "Invalid
                    // email".
                    if ((errorObject.errors?.get(0)?.message ?: "").isNotEmpty()) {
                        Resource.Failure(
                            isNetworkError = false,
                            errorCode = e.code(),
                            errorBody = errorObject, errorMessage = errorObject.errors?.get(0)?.message ?: ""
                        )
                    } else if (errorObject.message.isNotEmpty()) {
                        Resource.Failure(
                            isNetworkError = false,
                            errorCode = e.code(),
                            errorBody = errorObject, errorMessage = errorObject.message
                        )
                    } else {
                        Resource.Failure(
                            isNetworkError = false,
                            errorCode = e.code(),
                            errorBody = errorObject
                        )
                    }
                } catch (ex: Exception) {
                    // If reading the parsed fields fails, the Failure still keeps the HTTP code
                    // and the parsed body.
                    Resource.Failure(
                        isNetworkError = false,
                        errorCode = e.code(),
                        errorBody = errorObject
                    )
                }
            } catch (ex: Exception) {
                SentryLogcatAdapter.e("----->", e.toString())
                Resource.Failure(isNetworkError = false, null, null)
            }
        } else if (e is SocketTimeoutException) {
            // Only a socket timeout is flagged as a network error; other I/O errors, such as an
            // unknown host, fall to the last branch with isNetworkError false.
            Resource.Failure(isNetworkError = true, null, null)
        } else {
            SentryLogcatAdapter.e("------->", e.toString())
            Resource.Failure(isNetworkError = false, null, null)
        }
    }
}
