/*
 * Returns one page of posts, from the network when connected or when no network manager exists,
 * and otherwise from bookmarks stored locally. The online path reorders the server list so
 * bookmarked posts come first. In demo mode it also stores every returned post as a bookmark row
 * through the repository, and the offline path reads those rows back. Offline, rows found as posts
 * and as bookmarks are merged, ordered by the id list, paged with the skip and limit query
 * parameters and converted back into response items.
 */
package app.repository

import app.valnofen.android.entity.BookmarkEntity
import app.valnofen.android.network.API
import app.valnofen.android.network.response.AttributesData
import app.valnofen.android.network.response.AuthorData
import app.valnofen.android.network.response.Categories
import app.valnofen.android.network.response.Content
import app.valnofen.android.network.response.GetAllPagesResponseList
import app.valnofen.android.network.response.GetAllPostResponse
import app.valnofen.android.network.response.Tags

/**
 * Loads posts. When offline, builds the bookmarked posts from the local database.
 * When bookmarkIds are provided, puts those posts first, in bookmark order.
 */
internal class PostsLoader(
    private val repository: PostRepository,
    private val tenant: String,
    private val amsToken: String,
    private val query: String,
    private val queryParams: HashMap<String, String>,
    private val bookmarkIds: ArrayList<String>? = null
) {
    /**
     * Default headers are built for the tenant and the master token is added to them.
     */
    suspend fun load(): GetAllPostResponse {
        val headers = repository.createHeadersDefault(tenant).apply {
            this["AmsMasterToken"] = amsToken
        }

        // A missing network manager counts as online.
        val isOnline = repository.networkManager?.isConnectedToInternet() ?: true
        return if (isOnline) finishOnline(repository.api.getAllPostsQuery(query, headers, queryParams))
        else loadOffline()
    }

    /**
     * Mutates the response's list and returns the same object.
     */
    private suspend fun finishOnline(response: GetAllPostResponse): GetAllPostResponse {
        // Put bookmarked posts first, in bookmark order
        bookmarkIds?.let { ids ->
            val serverList = response.listposts
            // With an empty id list or no server list, the server order is left untouched.
            if (ids.isNotEmpty() && serverList != null) {
                val list = ArrayList<GetAllPagesResponseList>()
                // Example: ids [b, a] and server posts [a, c, b] give [b, a, c]; a bookmarked id
                // the server did not return is skipped.
                val serverMap = serverList.associateBy { it.id }

                // Add bookmarked posts from server in order
                ids.forEach { id -> serverMap[id]?.let { list.add(it) } }
                // Add remaining server posts not in bookmarks
                serverList.forEach { item -> if (!ids.contains(item.id)) list.add(item) }

                response.listposts = list
            }
        }

        // Save to demo database only when demo mode is enabled
        if (repository.isDemo) {
            // The stored rows follow the reordered list, and a null list stores an empty list.
            val entities = response.listposts?.map { repository.responseToBookmark(it) } ?: emptyList()
            repository.database?.getCommonDao()?.insertAllBookmarks(entities)
        }
        return response
    }

    /**
     * Always builds a response object, even when nothing is cached.
     */
    private suspend fun loadOffline(): GetAllPostResponse {
        val postItems = ArrayList<GetAllPagesResponseList>()
        val data = GetAllPostResponse()

        // Missing paging parameters fall back to the API's default limit and an offset of 0; a
        // non-numeric value makes toInt throw.
        val limit = queryParams["limit"]?.toInt() ?: API.POST_LIMIT
        val offset = queryParams["skip"]?.toInt() ?: 0
        // A non-null bookmarkIds, even an empty one, takes precedence over the stored bookmarks;
        // with no database the list is empty.
        val ids = bookmarkIds ?: repository.database?.getCommonDao()?.getAllBookmarks()?.map { it.postId } ?: emptyList()

        // No ids means an empty page and a count of 0, with no database queries.
        if (ids.isEmpty()) {
            data.listposts = emptyList()
            data.postCount = 0
            return data
        }

        // Get from PostsEntity and BookmarkEntity separately, then combine without duplicates
        val fromPosts = repository.database?.getCommonDao()?.getBookmarkedPosts(ArrayList(ids))?.toMutableList() ?: ArrayList()
        // Both queries use the same ids, and a missing DAO gives an empty list for that source.
        val fromBookmarks = repository.database?.getCommonDao()?.getBookmarksByIds(ArrayList(ids))?.toMutableList() ?: ArrayList()

        // Combine without duplicates (posts as PostsEntity, bookmarks as BookmarkEntity)
        val allData = ArrayList<BookmarkEntity>()
        // Post rows take priority, so a bookmark row is kept only when no post row has its postId.
        val bookmarkedAsPostIds = fromPosts.map { it.postId }.toSet()
        
        // Add posts first
        fromPosts.forEach { post ->
            allData.add(with(repository) { post.entityToBookmark() })
        }
        
        // Add bookmarks that aren't already in posts
        fromBookmarks.forEach { bookmark ->
            if (!bookmarkedAsPostIds.contains(bookmark.postId)) {
                allData.add(bookmark)
            }
        }

        if (allData.isNotEmpty()) {
            // Sort by bookmark order
            val orderMap = ids.withIndex().associate { it.value to it.index }
            // Example: ids [x, y, z] with offset 1 and limit 1 yield only the row for y, whatever
            // order the queries returned.
            val sorted = allData.sortedBy { orderMap[it.postId] }

            // Apply pagination
            val paged = sorted.drop(offset).take(limit)

            // Convert BookmarkEntity to GetAllPagesResponseList
            paged.forEach { item ->
                val author = AuthorData(
                    id = item.authorUserId.toString(),
                    name = item.authorName,
                    profileImage = item.authorProfileImage
                )

                // Author fields are regrouped into AuthorData, the stored postId becomes the item
                // id, and a null isBookmarked becomes 0.
                postItems.add(GetAllPagesResponseList(
                    deletedAt = item.deletedAt,
                    appId = item.appId,
                    userId = item.userId,
                    clientId = item.clientId,
                    type = item.type,
                    title = item.title,
                    slug = item.slug,
                    description = item.description,
                    content = item.content as ArrayList<Content>,
                    excerpt = item.excerpt,
                    featuredMedia = item.featuredMedia,
                    sourceFile = item.sourceFile,
                    commentStatus = item.commentStatus,
                    parent = item.parent,
                    status = item.status,
                    level = item.level,
                    monetization = item.monetization as ArrayList<String>,
                    updatedAt = item.updatedAt,
                    createdAt = item.createdAt,
                    authorUserId = item.authorUserId,
                    relatedTo = item.relatedTo,
                    showAuthor = item.showAuthor,
                    showCategories = item.showCategories,
                    showTags = item.showTags,
                    showRelatedPost = item.showRelatedPost,
                    showPublishDate = item.showPublishDate,
                    authorData = author,
                    overridePostMaster = item.overridePostMaster,
                    id = item.postId,
                    categories = item.categories as ArrayList<Categories>,
                    isFeatured = item.isFeatured,
                    publishedImmediate = item.publishedImmediate,
                    publishedAt = item.publishedAt,
                    tags = item.tags as ArrayList<Tags>,
                    attributes = item.attributes as ArrayList<String>,
                    attributesData = item.attributesData as ArrayList<AttributesData>,
                    isBookmarked = item.isBookmarked ?: 0
                ))
            }
        }

        // The count is the size of the id list, not of the rows found or the page, so with 5 ids
        // and limit 2 postCount is 5 while at most 2 posts are listed.
        data.postCount = ids.size
        data.listposts = postItems
        return data
    }
}
