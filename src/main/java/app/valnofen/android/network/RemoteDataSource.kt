/*
 * Builds a Retrofit proxy for any API interface class against API.BASE_URL, creating a new OkHttp
 * client on each call. The client uses HTTP/1.1 only, 60-second connect, read and write timeouts,
 * and a Sentry interceptor that leaves failed requests uncaptured. Gson converts the bodies.
 */
package app.valnofen.android.network

import io.sentry.okhttp.SentryOkHttpInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RemoteDataSource {

     fun <Api> buildApi(
        api: Class<Api>
    ): Api {

        // Full request/response logging only outside the live environment
        val interceptor = HttpLoggingInterceptor()
        if (API.AMS_ENVIRONMENT != "live") {
            interceptor.level = HttpLoggingInterceptor.Level.BODY
        } else {
            interceptor.level = HttpLoggingInterceptor.Level.NONE
        }


        return Retrofit.Builder()
            .baseUrl(API.BASE_URL)
            .client(
                OkHttpClient.Builder().addInterceptor(interceptor)
                    .protocols(listOf(Protocol.HTTP_1_1))
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(SentryOkHttpInterceptor(captureFailedRequests = false))
                    .build()
            )
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(api)
    }

    companion object{
        /**
         * buildApi reads API.BASE_URL directly, so reassigning this copy does not change where
         * built APIs send requests.
         */
        var BASE_URL:String="${API.BASE_URL}"

    }
}
