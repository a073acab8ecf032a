package app.premium

import app.valnofen.android.network.API
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** Outcome of a premium access check, turned into a UI action by PremiumAccessDispatcher. */
sealed class AccessResult

/** A product is linked to the feature and the app has a login system, but nobody is logged in. */
data class LoginRequired(val featureId: String) : AccessResult()

/** The backend holds the purchase but has not verified it yet. */
data class PendingResult(val featureId: String) : AccessResult()

/** Google Play owns the product but the backend has no record of it for the logged-in user. */
data class PurchaseOnOtherAccount(val featureId: String) : AccessResult()

/** Answer of GET iap/check-product-purchase/{id}; only BackendNotFound goes on to Google Play. */
sealed class BackendResult {
    /**
     * The purchase is recorded and verified, so Play is not asked.
     */
    object Entitled : BackendResult()
    /**
     * Not verified yet; Play is not asked either.
     */
    object PendingVerification : BackendResult()
    /**
     * The backend found no active purchase for the user, and that answer stands without asking
     * Play.
     */
    object NoActiveEntitlement : BackendResult()
    /**
     * Only this answer falls through to the Google Play check.
     */
    object BackendNotFound : BackendResult()
}

/** Turns Play's "owns the product" answer into an access result for the feature. */
class GooglePlayCheckCallback(
    private val onResult: (AccessResult) -> Unit,
    private val featureId: String
) : (Boolean) -> Unit {
    /**
     * Play only answers owned or not; the reason text records which source decided.
     */
    override fun invoke(owned: Boolean) {
        onResult(if (owned) AccessAllowed(featureId, "Google Play") else AccessNotAllowed(featureId, "No Google Play purchase"))
    }
}

/** Plain blocking HTTP calls to the backend; "" on an HTTP error or an empty body. Call off the main thread. */
object ApiHttpClient {
    /**
     * One client shared by all calls. Each call may wait up to 30 s to connect and 30 s for each
     * read.
     */
    private val client = OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()

    /**
     * JvmStatic lets Java callers use ApiHttpClient.makeHttpCall without INSTANCE.
     */
    @JvmStatic
    fun makeHttpCall(url: String, method: String, body: String?, authorization: String?, masterToken: String?, contentType: String?): String {
        val builder = Request.Builder().url(url).header("Accept", "application/json")
            .header("X-App-Device-Type", "android").header("X-App-Code-Ver", API.APP_CODE_VERSION).header("AmsClientID", API.AMS_CLIENT_ID)
        // Null or empty tokens send no header at all, never an empty one.
        if (!authorization.isNullOrEmpty()) builder.header("Authorization", authorization)
        if (!masterToken.isNullOrEmpty()) builder.header("AmsMasterToken", masterToken)
        // The content type defaults to JSON. A type OkHttp cannot parse leaves the body without a
        // Content-Type.
        val requestBody = body?.toRequestBody((contentType ?: "application/json").toMediaTypeOrNull())
        // OkHttp rejects a body on GET and HEAD and requires one on methods such as POST, so those
        // get an empty body when none is given.
        builder.method(method, if (method == "GET" || method == "HEAD") null else requestBody ?: ByteArray(0).toRequestBody())
        // use closes the response on return or throw. Network failures throw an IOException rather
        // than returning "".
        client.newCall(builder.build()).execute().use { response ->
            return if (response.isSuccessful) response.body?.string().orEmpty() else ""
        }
    }

    /**
     * JvmStatic lets Java callers skip INSTANCE.
     */
    @JvmStatic
    fun doAdditionalGet(url: String, authorization: String?, masterToken: String?): String =
        makeHttpCall(url, "GET", null, authorization, masterToken, null)
}
