package app.valnofen.android.network

import app.valnofen.android.network.models.AllAppsModel
import app.valnofen.android.network.models.AllAppsResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * Admin (demo build) API behind My Apps: the apps the admin token may open, and admin logout.
 * Headers carry "Authorization: <AMSAdminTokenType> <AMSAdminToken>".
 */
interface AdminInterface {

    /**
     * One page of the apps the admin token may open. The body carries page, limit, search and
     * product_type.
     */
    @POST("admin/apps")
    suspend fun fetchApps(
        @HeaderMap headers: Map<String, String>,
        @Body body: AllAppsModel
    ): Response<AllAppsResponse>

    /**
     * Ends the admin session. The headers are built the same way as for fetchApps.
     */
    @POST("admin/logout")
    suspend fun logoutApps(@HeaderMap headers: Map<String, String?>): Response<ResponseBody>

    companion object {
        // Creates a new RemoteDataSource on every call.
        fun getApiService(): AdminInterface = RemoteDataSource().buildApi(AdminInterface::class.java)
    }
}
