/*
 * Central access point for posts. It wraps ApiInterface calls in safeApiCall, builds the standard
 * request headers, and keeps local bookmark state in the database in step. Data moves between
 * PostsEntity, BookmarkEntity and the GetAllPagesResponseList network model through the mapping
 * functions. The paging source factories hand each source this repository and the current
 * pagingListener. database and networkManager are nullable, and with no database the local steps
 * are skipped.
 */
package app.repository

import app.valnofen.android.base.AppDatabase
import app.valnofen.android.entity.BookmarkEntity
import app.valnofen.android.entity.PostsEntity
import app.valnofen.android.network.API
import app.valnofen.android.network.ApiInterface
import app.valnofen.android.network.NetworkManager
import app.valnofen.android.network.models.iap.IAPTransactionModel
import app.valnofen.android.network.response.AttributesData
import app.valnofen.android.network.response.AuthorData
import app.valnofen.android.network.response.Categories
import app.valnofen.android.network.response.Content
import app.valnofen.android.network.response.GetAllPagesResponseList
import app.valnofen.android.network.response.Tags

import app.font.ColorUtils2
import androidx.paging.PagingSource
import app.paging.ArticlePagingSource
import app.paging.PostFeedPagingSource
import app.paging.PostListPagingSource
import app.valnofen.android.MainApplication
import app.valnofen.android.ui.listener.PostPagingListener

import app.repository.BaseRepository

/**
 * The continuation classes in this package reach api and database through these public properties.
 */
class PostRepository(
    val api: ApiInterface,
    val database: AppDatabase?,
    val networkManager: NetworkManager?,
) : BaseRepository() {

    val isDemo = ColorUtils2.isDemo
    private val dynamicColorSettings = ColorUtils2.dynamicColorSettings

    /**
     * Bookmark state lives in two places: the flag on stored posts and a separate bookmarks table.
     * Ids in markedArrayList get flag 1 and are copied into the bookmarks table. Ids in
     * unMarkedArrayList get flag 0 and are passed to the bookmarks-table update. With a null
     * database nothing happens.
     */
    suspend fun syncBookmarks(markedArrayList: ArrayList<String>, unMarkedArrayList: ArrayList<String>) {
        database?.getCommonDao()?.updateBookmark(markedArrayList, 1)
        // The posts are read back after their flag update, and entityToBookmark keeps each stored
        // flag. If the read returns no posts, no insert is made.
        database?.getCommonDao()?.getBookmarkedPosts(markedArrayList)?.map {
            it.entityToBookmark()
        }?.let {
            if (it.isNotEmpty()) {
                database?.getCommonDao()?.insertAllBookmarks(it)
            }
        }

        // Unmarking runs after the marked ids are handled, so it is the last write for any id that
        // appears in both lists.
        database?.getCommonDao()?.updateBookmark(unMarkedArrayList, 0)
        database?.getCommonDao()?.updateBookmarkInBookmarksTable(unMarkedArrayList)
    }

    /**
     * Entity to response
     *
     * Convert entity to response
     * @param entity           PostsEntity
     * @return GetAllPagesResponseList
     */
    private fun entityToResponse(entity: PostsEntity): GetAllPagesResponseList {

        // The flat author columns are regrouped into an AuthorData, and a null isBookmarked
        // becomes 0.
        return GetAllPagesResponseList(
            deletedAt = entity.deletedAt,
            id = entity.postId,
            appId = entity.appId,
            userId = entity.userId,
            clientId = entity.clientId,
            type = entity.type,
            title = entity.title,
            slug = entity.slug,
            description = entity.description,
            content = entity.content as ArrayList<Content>,
            excerpt = entity.excerpt,
            sourceFile = entity.sourceFile,
            featuredMedia = entity.featuredMedia,
            commentStatus = entity.commentStatus,
            parent = entity.parentId,
            status = entity.status,
            level = entity.level,
            monetization = entity.monetization as ArrayList<String>,
            updatedAt = entity.updatedAt,
            createdAt = entity.createdAt,
            authorUserId = entity.authorUserId,
            relatedTo = entity.relatedTo,
            showAuthor = entity.showAuthor,
            showCategories = entity.showCategories,
            showTags = entity.showTags,
            showRelatedPost = entity.showRelatedPost,
            showPublishDate = entity.showPublishDate,
            overridePostMaster = entity.overridePostMasterSettings,
            authorData = AuthorData(
                id = entity.authorUserId.toString(),
                name = entity.authorName,
                profileImage = entity.authorProfileImage
            ),
            isFeatured = entity.isFeatured,
            publishedImmediate = entity.publishedImmediate,
            publishedAt = entity.publishedAt,
            tags = entity.tags as ArrayList<Tags>,
            attributes = entity.attributes as ArrayList<String>,
            attributesData = entity.attributesData as ArrayList<AttributesData>,
            categories = entity.categories as ArrayList<Categories>,
            isBookmarked = entity.isBookmarked ?: 0
        )
    }


    /**
     * Entity to bookmark
     *
     * Convert posts entity to bookmark
     * @return BookmarkEntity
     */
    fun PostsEntity.entityToBookmark(): BookmarkEntity {
        // Copies a stored post into a bookmark row field for field. parentId and
        // overridePostMasterSettings are renamed to parent and overridePostMaster. A null
        // isBookmarked defaults to 1 here, unlike entityToResponse, which defaults it to 0.
        return BookmarkEntity(
            postId = this.postId,
            title = this.title,
            status = this.status,
            level = this.level,
            appId = this.appId,
            userId = this.userId,
            clientId = this.clientId,
            type = this.type,
            slug = this.slug,
            description = this.description,
            sourceFile = this.sourceFile,
            excerpt = this.excerpt,
            updatedAt = this.updatedAt,
            createdAt = this.createdAt,
            authorUserId = this.authorUserId,
            authorName = this.authorName,
            authorProfileImage = this.authorProfileImage,
            content = this.content,
            overridePostMaster = this.overridePostMasterSettings,
            showCategories = this.showCategories,
            showTags = this.showTags,
            showAuthor = this.showAuthor,
            showPublishDate = this.showPublishDate,
            showRelatedPost = this.showRelatedPost,
            relatedTo = this.relatedTo,
            deletedAt = this.deletedAt,
            featuredMedia = this.featuredMedia,
            commentStatus = this.commentStatus,
            parent = this.parentId,
            monetization = this.monetization,
            categories = this.categories,
            isFeatured = this.isFeatured,
            publishedImmediate = this.publishedImmediate,
            publishedAt = this.publishedAt,
            tags = this.tags,
            attributes = this.attributes,
            attributesData = this.attributesData,
            isBookmarked = this.isBookmarked ?: 1
        )
    }

    /**
     * Builds a bookmark row straight from a network post, so no PostsEntity is needed. Missing
     * text fields become empty strings, missing numeric flags become 0, and missing content
     * becomes an empty list. deletedAt, publishedAt, media, categories, tags and attributes keep
     * their nulls. isBookmarked is always 1.
     */
    fun responseToBookmark(response: GetAllPagesResponseList): BookmarkEntity {
        return BookmarkEntity(
            postId = response.id ?: "",
            title = response.title ?: "",
            status = response.status ?: "",
            level = response.level ?: 0,
            appId = response.appId ?: 0,
            userId = response.userId ?: 0,
            clientId = response.clientId ?: 0,
            type = response.type ?: "",
            slug = response.slug ?: "",
            description = response.description ?: "",
            sourceFile = response.sourceFile ?: "",
            excerpt = response.excerpt ?: "",
            updatedAt = response.updatedAt ?: "",
            createdAt = response.createdAt ?: "",
            authorUserId = response.authorUserId ?: "",
            authorName = response.authorData?.name ?: "",
            authorProfileImage = response.authorData?.profileImage ?: "",
            content = response.content ?: listOf(),
            overridePostMaster = response.overridePostMaster ?: 0,
            showCategories = response.showCategories ?: 0,
            showTags = response.showTags ?: 0,
            showAuthor = response.showAuthor ?: 0,
            showPublishDate = response.showPublishDate ?: 0,
            showRelatedPost = response.showRelatedPost ?: 0,
            relatedTo = response.relatedTo ?: "",
            deletedAt = response.deletedAt,
            featuredMedia = response.featuredMedia,
            commentStatus = response.commentStatus,
            parent = response.parent,
            monetization = response.monetization,
            categories = response.categories,
            isFeatured = response.isFeatured,
            publishedImmediate = response.publishedImmediate,
            publishedAt = response.publishedAt,
            tags = response.tags,
            attributesData = response.attributesData ?: arrayListOf(),
            attributes = response.attributes,
            isBookmarked = 1
        )
    }


    /** Screen told about time-outs and first pages by the sources the factories below build. */
    var pagingListener: PostPagingListener? = null

    /** Home section list ([postType] = section id), as PagingSourceProvider key 0. */
    fun PostPagingSource(postType: String? = null): PagingSource<String, Any> =
        PostListPagingSource(this, postType, pagingListener ?: NoPagingListener, MainApplication.appContext)

    /** Section posts with bookmarks flagged, as PagingSourceProvider key 1. */
    fun SearchPagingSource(postType: String? = null): PagingSource<String, Any> =
        PostFeedPagingSource(this, postType, pagingListener ?: NoPagingListener, MainApplication.appContext)

    /** Section tags, as PagingSourceProvider's other keys. */
    fun BookmarkPagingSource(postType: String? = null): PagingSource<String, Any> =
        ArticlePagingSource(this, postType, pagingListener ?: NoPagingListener, MainApplication.appContext)

    /**
     * Fallback used when pagingListener is null when a factory runs. Every callback ignores its
     * event, so sources can be built before a screen sets a listener.
     */
    private object NoPagingListener : PostPagingListener {
        override fun showTimeOut() {}
        override fun onUnauthorized() {}
        override fun onPostLoaded(post: GetAllPagesResponseList) {}
        override fun onPostCountLoaded(count: Int?) {}
    }

    /** One page of posts from [endPoint] (posts/, bookmarks/...), bookmarked ids first; offline from the database. */
    suspend fun getPosts(
        authorizationToken: String, masterToken: String, endPoint: String,
        queryParams: HashMap<String, String>, bookmarkIds: ArrayList<String>?
    ) = safeApiCall { PostsLoader(this, authorizationToken, masterToken, endPoint, queryParams, bookmarkIds).load() }

    /** Backend entitlement of the user for [productId] (raw or Base64 iap product id). */
    suspend fun checkProductPurchase(authorizationToken: String, masterToken: String, productId: String) = safeApiCall {
        // productId goes into the relative path unescaped. Each token is sent only if it is
        // non-empty.
        api.checkProductPurchase("iap/check-product-purchase/$productId", createHeaders(authorizationToken, masterToken))
    }

    /** Sends a purchase to [url] (iap/save-transaction); the raw answer body is returned. */
    suspend fun iapTransaction(authorizationToken: String, masterToken: String, url: String, transaction: IAPTransactionModel) =
        safeApiCall { IapTransactionContinuation(this, authorizationToken, masterToken, url, transaction)() }

    /**
     * Returns a new map on each call, so callers such as TokenFetchContinuation can add entries
     * without affecting other requests.
     */
    fun createHeaders(authorizationToken: String, masterToken: String): HashMap<String, String> {
        val headers: HashMap<String, String> = HashMap()
        headers["Content-Type"] = "application/json"
        headers["Accept"] = "application/json"
        headers["X-App-Device-Type"] = "android"

        // X-App-Ver is the same fixed value in both branches.
        try {
            headers["X-App-Ver"] = "1.0.0"
        } catch (e: java.lang.Exception) {
            headers["X-App-Ver"] = "1.0.0"
        }

        // The code version, device id and client id come from API constants and are added to every
        // header set built here.
        headers["X-App-Code-Ver"] = API.APP_CODE_VERSION
        headers["UDID"] = API.UDID
        //for client id
        headers["AmsClientID"] = API.AMS_CLIENT_ID
        // The demo token header is added only when API.IS_DEMO or API.APPETIZE_BUILD is set.
        if (API.IS_DEMO || API.APPETIZE_BUILD)
            headers["X-App-Demo-Token"] = "YOUR_DEMO_TOKEN"

        // An empty token leaves its header out instead of sending it blank. The Authorization
        // value is sent as given, so any scheme prefix must already be part of the token.
        if (authorizationToken.isNotEmpty())
            headers["Authorization"] = authorizationToken
        if (masterToken.isNotEmpty())
            headers["AmsMasterToken"] = masterToken
        return headers
    }

    /**
     * Never sends a master token. Called with no argument, it sends no Authorization header
     * either.
     */
    fun createHeadersDefault(authorizationToken: String = ""): HashMap<String, String> {
       return createHeaders(authorizationToken, "")
    }

}
