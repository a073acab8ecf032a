/*
 * Declares the Retrofit endpoints for settings, tags, categories, pages and posts, bookmarks,
 * paginated detail and section content, the home screen, orders, in-app purchases, and the login,
 * OTP, password and profile flows. Every method is a suspend function that takes its headers as a
 * map, so each caller supplies them on every call. Relative paths resolve against the base URL the
 * Retrofit instance is built with. Methods typed to a model are decoded by its converter, while
 * ResponseBody methods leave parsing to the caller. A non-2xx reply makes these suspend calls
 * throw HttpException instead of returning.
 */
package app.valnofen.android.network

import app.valnofen.android.network.models.iap.IAPCheckProductPurchaseResponse
import app.valnofen.android.network.models.iap.IAPTransactionModel
import app.valnofen.android.network.models.login.ForgotPasswordData
import app.valnofen.android.network.models.login.LoginData
import app.valnofen.android.network.models.login.LogoutData
import app.valnofen.android.network.models.login.OnlyMessage
import app.valnofen.android.network.models.login.RequestOTPData
import app.valnofen.android.network.models.login.VerifyForgotPasswordOTPData
import app.valnofen.android.network.models.login.VerifyUserData
import app.valnofen.android.network.models.order.OrderListResponse
import app.valnofen.android.network.models.userProfile.ProfileData
import app.valnofen.android.network.response.Categories
import app.valnofen.android.network.response.GetAllPagesResponseList
import app.valnofen.android.network.response.GetAllPostResponse
import app.valnofen.android.network.response.InitApiResponse
import app.valnofen.android.network.response.MasterTokenResponse
import app.valnofen.android.network.response.Tags
import app.valnofen.android.network.response.TagsResponse
import app.valnofen.android.network.response.settingsResponse.SettingsResponse
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ApiInterface {

    @GET("settings")
    suspend fun getSettings(@HeaderMap headers: Map<String, String>):SettingsResponse

    @GET("get-latest-timestamp")
    suspend fun getInitApi(@HeaderMap headers: Map<String, String>): InitApiResponse

    @GET("tags")
    suspend fun getAllTags(@HeaderMap headers: Map<String, String>): List<Tags>

    /**
     * Kotlin picks this overload over the one-argument version because of the extra query map.
     * This reply decodes into a TagsResponse object, whereas the other two tags methods expect a
     * bare JSON array.
     */
    @GET("tags")
    suspend fun getAllTags(
        @HeaderMap headers: Map<String, String>,
        @QueryMap queryData:Map<String, String>
    ): TagsResponse

    @GET("tags")
    suspend fun getAllTagsSearch(
        @HeaderMap headers: Map<String, String>,
        @QueryMap queryData:Map<String, String>
    ): List<Tags>

    @GET("categories")
    suspend fun getAllCategories(@HeaderMap headers: Map<String, String>): List<Categories>

    @GET("pages")
    suspend fun getAllPages(
        @HeaderMap headers: Map<String, String>,
        @QueryMap queryData:Map<String, String>
    ): List<GetAllPagesResponseList>

    /**
     * Posts decode into the same GetAllPagesResponseList model as pages.
     */
    @GET("posts")
    suspend fun getAllPosts(
        @HeaderMap headers: Map<String, String>,
        @QueryMap queryData:Map<String, String>
    ): List<GetAllPagesResponseList>

    @GET("master-token")
    suspend fun getToken(@HeaderMap headers: Map<String, String>): MasterTokenResponse

    /**
     * The raw body (the user's bookmarked posts) is returned for the caller to parse.
     */
    @GET("bookmarks")
    suspend fun getAllBookmarks(@HeaderMap headerMap: Map<String, String>):ResponseBody

    /**
     * Removal uses PUT with a body whose values may be of any type, while addBookmark uses POST
     * and accepts only string lists.
     */
    @PUT("bookmarks/remove")
    suspend fun removeBookmark( @HeaderMap headerMap: Map<String, String>,
                              @Body body: HashMap<String, Any>): ResponseBody

    /**
     * itemId is percent-encoded as one path segment, so a '/' inside it is sent as %2F rather than
     * splitting the path.
     */
    @GET("pages/{id}")
    suspend fun getPageDetailPaginated(
        @HeaderMap httpHeaders: Map<String, String>,
        @Path("id") itemId: String,
        @QueryMap query:Map<String, String>
    ): ResponseBody

    @POST("bookmarks/add")
    suspend fun addBookmark(@HeaderMap headerMap: Map<String, String>,
                          @Body body: HashMap<String, ArrayList<String>>): ResponseBody

    @GET("posts/{id}")
    suspend fun getPostDetailPaginated(
        @HeaderMap httpHeaders: Map<String, String>,
        @Path("id") itemId: String,
        @QueryMap query:Map<String, String>
    ): ResponseBody

    /**
     * Each path value fills one segment, and timestamp comes before the map's entries. For
     * example, contentType "posts", contentId "42", pageNumber 3 and timestamp "100" request
     * posts/42/sections/3/items?timestamp=100, followed by the map entries.
     */
    @GET("{resource}/{parentId}/sections/{position}/items")
    suspend fun getPostPageContentSectionItems(
        @Path("resource") contentType: String,
        @Path("parentId") contentId: String,
        @Path("position") pageNumber: Int,
        @HeaderMap headers: Map<String, String>,
        @Query("timestamp") timeStampMs: String,
        @QueryMap updateQueryMap: Map<String, String>
    ): ResponseBody

    /**
     * A "timestamp" key in parameters is sent in addition to the timestamp argument, not in place
     * of it, since Retrofit appends every query parameter.
     */
    @GET("home-screen")
    suspend fun getHomeScreen(
        @HeaderMap headers: Map<String, String>,
        @Query("timestamp") timestamp: String,@QueryMap parameters: Map<String, String>
    ): ResponseBody

    @GET("home-screen-sections/{sectionId}/items")
    suspend fun getHomeScreenSectionItems(@Path("sectionId") sectionId: String,@HeaderMap headers: Map<String, String>,@Query("timestamp") timeStampMs: String,
                                          @QueryMap updateQueryMap: Map<String, String>
    ): ResponseBody

    @GET("user/profile")
    suspend fun getUserProfile(@HeaderMap headers: Map<String, String>): ProfileData

    /**
     * Kotlin callers that omit includeIap send include_iap=true. Values in query are turned into
     * strings before they are joined to the URL.
     */
    @GET("orders")
    suspend fun getAllOrders(
        @HeaderMap headers: Map<String, String>,
        @Query("include_iap") includeIap: Boolean = true,
        @QueryMap query: HashMap<String, Any>
    ): List<OrderListResponse>

    @POST()
    suspend fun iapTransaction(@Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: IAPTransactionModel
    ): ResponseBody

    @GET()
    suspend  fun checkProductPurchase(@Url url:String,@HeaderMap headers: Map<String, String>): IAPCheckProductPurchaseResponse



    /**
     * The leading slash makes this path absolute, so any path in the base URL is dropped and only
     * its scheme and host are kept. The request goes to /api/posts/{id}.
     */
    @GET("/api/posts/{id}")
    suspend fun getPost(
        @HeaderMap headerMap: Map<String, String>,
        @Path("id") id: String
    ):GetAllPagesResponseList

    @GET("/api/pages/{id}")
    suspend fun getPages(
        @HeaderMap headerMap: Map<String, String>,
        @Path("id") id: String
    ):GetAllPagesResponseList

    @POST("login")
    suspend fun login(
        @HeaderMap headers: Map<String, String>,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): LoginData

    @POST("auth/otp/request")
    suspend fun requestLoginOTP(@HeaderMap headers: Map<String, String>,
                                @Body body: Map<String, String>): RequestOTPData
    /**
     * Answers with the same LoginData model as login and registerUser.
     */
    @POST("auth/otp/verify")
    suspend fun verifyLoginOTP(
        @HeaderMap headers: Map<String, String>,
        @Body body: Map<String, String>
    ): LoginData

    /**
     * The forgot-password flow spans request, verify and reset calls, each with a string-only JSON
     * body.
     */
    @POST("auth/forgot-password/request")
    suspend fun forgotPassword(
        @HeaderMap headers: Map<String, String>,
        @Body body: Map<String, String>
    ): ForgotPasswordData

    @POST("auth/forgot-password/verify")
    suspend fun verifyForgotPasswordOTP(
        @HeaderMap headers: Map<String, String>,
        @Body body: Map<String, String>
    ): VerifyForgotPasswordOTPData

    @POST("auth/forgot-password/reset")
    suspend fun resetForgotPassword(
        @HeaderMap headers: Map<String, String>,
        @Body body: Map<String, String>
    ): OnlyMessage

    @POST("register")
    suspend fun registerUser(
        @HeaderMap headers: Map<String, String>,
        @Body body: Map<String, String>
    ): LoginData

    @POST("verify-user")
    suspend fun verifyUser(
        @HeaderMap headers: Map<String, String>,
        @Body body: Map<String, String>
    ): VerifyUserData

    @POST("logout")
    suspend fun logoutUser(@HeaderMap headers: Map<String, String>): LogoutData

    @POST("user/change-password")
    suspend fun changePassword(
        @HeaderMap headers: Map<String, String>,
        @Body body: Map<String, String>
    ):ProfileData

    @PUT("user/update-profile")
    suspend fun editUserProfile(
        @HeaderMap headers: Map<String, String>,
        @Body body: Map<String, String>
    ):ProfileData

    @DELETE("user/account")
    suspend fun deleteAccount( @HeaderMap headers: Map<String, String>): OnlyMessage

    /**
     * The trailing slash stays part of the path; Retrofit refuses a query map entry whose value is
     * null, so callers leave such entries out.
     */
    @GET("{endpoint}/")
    suspend fun getAllPostsQuery(
        @Path("endpoint") endpoint: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap queryData: Map<String, String?>
    ): GetAllPostResponse
}
