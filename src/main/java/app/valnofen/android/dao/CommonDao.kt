/*
 * Room data access for a local cache of attributes, categories, tags, pages, posts and bookmarks.
 * Writes use @Upsert, which inserts new rows and updates rows whose primary key already exists, so
 * a refetched list can be stored again without conflicts. Reads return lists, which are empty when
 * nothing matches, and the paged queries take limit and offset to fetch one slice at a time.
 * getPostsByFilters is the one non-suspend method; it runs a caller-built query on the calling
 * thread.
 */
package app.valnofen.android.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Upsert
import androidx.sqlite.db.SupportSQLiteQuery

import app.valnofen.android.entity.AttributesEntity
import app.valnofen.android.entity.BookmarkEntity
import app.valnofen.android.entity.CategoryEntity
import app.valnofen.android.entity.PageDetailsEntity
import app.valnofen.android.entity.PagesEntity
import app.valnofen.android.entity.PostDetailsEntity
import app.valnofen.android.entity.PostsEntity
import app.valnofen.android.entity.TagsEntity

@Dao
interface CommonDao {
    @Upsert
    suspend fun insertAttributes(list: List<AttributesEntity>)

    @Query("SELECT * FROM attributes")
    suspend fun getAllAttributes(): List<AttributesEntity>

    @Upsert
    suspend fun insertCategories(list: List<CategoryEntity>)

    @Query("SELECT * FROM categories")
    suspend fun getAllCategories(): List<CategoryEntity>

    @Upsert
    suspend fun insertTags(tags: List<TagsEntity>)

    /**
     * Matches searchValue as a substring of name or slug. An empty string turns the pattern into
     * '%%' and so matches every row whose name or slug is not null.
     */
    @Query("SELECT * FROM tags WHERE name LIKE '%' || :searchValue || '%' OR slug LIKE '%' || :searchValue || '%'")
    suspend fun getAllTagsSearch(searchValue: String): List<TagsEntity>


    /**
     * Applies the same filter paged. Example: limit 20 and offset 40 skip 40 matches and return up
     * to the next 20.
     */
    @Query("SELECT * FROM tags WHERE (name LIKE '%' || :searchValue || '%' OR slug LIKE '%' || :searchValue || '%') LIMIT :limit OFFSET :offset")
    suspend fun getTags(limit: Int, offset: Int, searchValue: String): List<TagsEntity>

    @Query("SELECT * FROM tags")
    suspend fun getAllTags(): List<TagsEntity>

    /**
     * The caller builds the SQL, which must yield PostsEntity columns. observedEntities names the
     * posts table as the one this query reads.
     */
    @RawQuery(observedEntities = [PostsEntity::class])
    fun getPostsByFilters(query: SupportSQLiteQuery): List<PostsEntity>

    @Upsert
    suspend fun insertPages(list: List<PagesEntity>)

    @Query("SELECT * from pages")
    suspend fun getAllPages(): List<PagesEntity>

    @Upsert
    suspend fun insertPageDetails(page: PageDetailsEntity)

    @Query("SELECT * FROM page_details WHERE page_id = :id")
    suspend fun getPageDetails(id: String): List<PageDetailsEntity>

    @Query("SELECT * FROM pages WHERE page_id = :id")
    suspend fun getPageDetailsFromPagesTable(id: String): List<PagesEntity>

    @Upsert
    suspend fun insertAllBookmarks(list:List<BookmarkEntity>)

    /**
     * Room expands :id into one placeholder per list element, so an empty list matches no rows.
     */
    @Query("SELECT * FROM bookmarks WHERE post_id IN (:id)")
    suspend fun getBookmarksByIds(id: ArrayList<String>): List<BookmarkEntity>

    @Query("SELECT * FROM posts WHERE post_id IN (:id)")
    suspend fun getBookmarkedPosts(id: ArrayList<String>): List<PostsEntity>

    @Query("SELECT * FROM bookmarks")
    suspend fun getAllBookmarks(): List<BookmarkEntity>

    @Query("DELETE FROM bookmarks WHERE post_id IN (:id)")
    suspend fun removeBookmark(id: ArrayList<String>)

    @Query("SELECT * FROM posts WHERE is_bookmarked = 1")
    suspend fun getBookmarkPosts(): List<PostsEntity>

    /**
     * isAdded is written as-is to is_bookmarked, and getBookmarkPosts reads back only rows where
     * it is 1.
     */
    @Query("UPDATE posts SET is_bookmarked = :isAdded WHERE post_id IN (:id)")
    suspend fun updateBookmark(id: ArrayList<String>,isAdded:Int)

    /**
     * Runs the same delete as removeBookmark, on the bookmarks table only; posts.is_bookmarked is
     * not changed.
     */
    @Query("DELETE FROM bookmarks WHERE post_id IN (:id)")
    suspend fun updateBookmarkInBookmarksTable(id: ArrayList<String>)

    @Upsert
    suspend fun insertPostDetails(postDetails: PostDetailsEntity)

    /**
     * Returns 0 when the posts table is empty.
     */
    @Query("SELECT count(*) FROM posts")
    suspend fun getPostsTotalCount(): Int

    @Upsert
    suspend fun insertPosts(list: List<PostsEntity>)

    @Query("SELECT * FROM post_details WHERE post_id = :id")
    suspend fun getPostDetails(id: String): List<PostDetailsEntity>

    @Query("SELECT * FROM posts WHERE post_id = :id")
    suspend fun getPostDetailsFromPostsTable(id: String): List<PostsEntity>

    /**
     * The CASE maps is_featured 1 to 0 and anything else to 1, so featured posts sort first.
     * Within each group, rows have no set order.
     */
    @Query("SELECT * FROM posts ORDER BY CASE WHEN is_featured=1 THEN 0 ELSE 1 END LIMIT :limit OFFSET :offset")
    suspend fun getFeaturedPosts(limit: Int, offset: Int): List<PostsEntity>

    /**
     * Newest first by created_at; getOldestPosts below reverses this.
     */
    @Query("SELECT * FROM posts ORDER BY created_at DESC LIMIT :limit OFFSET :offset")
    suspend fun getLatestPosts(limit: Int, offset: Int): List<PostsEntity>

    @Query("SELECT * FROM posts ORDER BY created_at ASC LIMIT :limit OFFSET :offset")
    suspend fun getOldestPosts(limit: Int, offset: Int): List<PostsEntity>

    /**
     * Clears only the pages table; page_details rows remain.
     */
    @Query("DELETE FROM pages")
    suspend fun deleteAllPages()

}
