package app.valnofen.android.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.valnofen.android.network.response.AttributesData
import app.valnofen.android.network.response.Categories
import app.valnofen.android.network.response.Content
import app.valnofen.android.network.response.FeaturedMedia
import app.valnofen.android.network.response.Tags

/** A bookmarked post kept for offline use and replay (table bookmarks). */
@Entity(tableName = "bookmarks")
data class BookmarkEntity(
    @PrimaryKey @ColumnInfo(name = "post_id") val postId: String,
    val title: String = "",
    val status: String = "",
    val level: Int = 0,
    val appId: Int = 0,
    val userId: Int = 0,
    val clientId: Int = 0,
    val type: String = "",
    val slug: String = "",
    val description: String = "",
    val sourceFile: String = "",
    val excerpt: String = "",
    val updatedAt: String = "",
    @ColumnInfo(name = "created_at") val createdAt: String = "",
    val authorUserId: String = "",
    val authorName: String = "",
    val authorProfileImage: String = "",
    val content: List<Content>? = null,
    val overridePostMaster: Int = 0,
    val showCategories: Int = 0,
    val showTags: Int = 0,
    val showAuthor: Int = 0,
    val showPublishDate: Int = 0,
    val showRelatedPost: Int = 0,
    val relatedTo: String = "",
    val deletedAt: String? = null,
    val featuredMedia: FeaturedMedia? = null,
    val commentStatus: String? = null,
    val parent: String? = null,
    val monetization: List<String>? = null,
    val categories: List<Categories>? = null,
    @ColumnInfo(name = "is_featured") val isFeatured: Boolean? = null,
    val publishedImmediate: Int? = null,
    val publishedAt: String? = null,
    val tags: List<Tags>? = null,
    val attributes: List<String>? = null,
    val attributesData: List<AttributesData>? = null,
    @ColumnInfo(name = "is_bookmarked") val isBookmarked: Int = 1,
)
