/*
 * Calls the app's Retrofit interface against the shared stub backend in the order splash uses. It
 * first fetches a master token with client headers only, then fetches settings with that token.
 * headers() adds the token only when it is non-empty, so the first call goes out without one. A
 * made-up token must be refused with HTTP 419.
 */
package app.valnofen.android.network

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import retrofit2.HttpException
import stubs.server.BackendServer

/** Splash's first calls through the app's own Retrofit interface: master token, settings, and the 419 that refetches the token. */
class SplashDataTest {
    companion object {
        private lateinit var server: BackendServer

        /**
         * The server is obtained once for the class, and the first check ties the app's base URL
         * constant to it.
         */
        @BeforeClass @JvmStatic fun start() {
            server = BackendServer.shared()
        }
    }

    private val api = RemoteDataSource().buildApi(ApiInterface::class.java)
    private fun headers(masterToken: String = "") = hashMapOf(
        "Accept" to "application/json", "AmsClientID" to API.AMS_CLIENT_ID, "AmsClientSecret" to API.AMS_CLIENT_SECRET,
    ).apply { if (masterToken.isNotEmpty()) put("AmsMasterToken", masterToken) }

    @Test
    fun masterTokenThenSettings() = runBlocking {
        assertEquals(server.baseUrl(), API.BASE_URL)
        val token = api.getToken(headers()).access_token
        assertTrue(token.isNotEmpty())
        val settings = api.getSettings(headers(token))
        assertTrue(settings.app_id > 0)
        // runCatching captures the HttpException that Retrofit throws from a suspend call when the
        // response is not 2xx.
        val refused = runCatching { api.getSettings(headers("stale-token")) }.exceptionOrNull()
        assertEquals(419, (refused as HttpException).code())
    }
}
