package app.valnofen.android.network.response

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * A post or page as the list and detail endpoints send it. Post-only fields (author, categories,
 * tags, attributes) stay null for pages; parent and level are page-only. Every field has a default,
 * so Gson builds it through the no-arg constructor and absent keys keep their defaults.
 */
data class GetAllPagesResponseList(
    @SerializedName("id") val id: String? = null,
    @SerializedName("app_id") val appId: Int? = null,
    @SerializedName("user_id") val userId: Int? = null,
    @SerializedName("client_id") val clientId: Int? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("slug") val slug: String? = null,
    @SerializedName("excerpt") val excerpt: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("content") val content: ArrayList<Content>? = null,
    @SerializedName("source_file") val sourceFile: String? = null,
    @SerializedName("featured_media") val featuredMedia: FeaturedMedia? = null,
    @SerializedName("comment_status") val commentStatus: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("monetization") val monetization: ArrayList<String>? = null,
    @SerializedName("published_at") val publishedAt: String? = null,
    @SerializedName("published_immediate") val publishedImmediate: Int? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null,
    @SerializedName("deleted_at") val deletedAt: String? = null,
    @SerializedName("is_featured") val isFeatured: Boolean? = null,
    /** 1 when the logged-in user bookmarked this post. */
    @SerializedName("is_bookmarked") val isBookmarked: Int? = null,
    @SerializedName("override_post_master_settings") val overridePostMaster: Int? = null,
    @SerializedName("show_author") val showAuthor: Int? = null,
    @SerializedName("show_categories") val showCategories: Int? = null,
    @SerializedName("show_tags") val showTags: Int? = null,
    @SerializedName("show_related_posts") val showRelatedPost: Int? = null,
    @SerializedName("show_publish_date") val showPublishDate: Int? = null,
    @SerializedName("related_to") val relatedTo: String? = null,
    @SerializedName("author_user_id") val authorUserId: String? = null,
    @SerializedName("author_data") val authorData: AuthorData? = null,
    @SerializedName("categories") val categories: ArrayList<Categories>? = null,
    @SerializedName("tags") val tags: ArrayList<Tags>? = null,
    /** Ids of the attribute values (filters) the post carries. */
    @SerializedName("attributes") val attributes: ArrayList<String>? = null,
    @SerializedName("attributes_data") val attributesData: ArrayList<AttributesData>? = null,
    @SerializedName("parent") val parent: String? = null,
    @SerializedName("level") val level: Int? = null,
    /** Detail only: more content sections follow, fetched from [cursor]. */
    @SerializedName("has_more") val hasMore: Boolean? = null,
    @SerializedName("cursor") val cursor: Map<String, String>? = null,
) {
    /** JSON form (same keys as the API), e.g. to pass the item to a detail screen. */
    fun serialize(): String = Gson().toJson(this)
}

/** Author shown on a post; user_id is the author's id in profile image paths. */
data class AuthorData(
    @SerializedName("id") val id: String? = null,
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("profile_image") val profileImage: String? = null,
)

/**
 * Only source_file is read. Gson skips any other keys in the object. A missing object leaves
 * featuredMedia null, and a missing key leaves sourceFile null, so readers must handle both nulls
 * before building an image URL.
 */
data class FeaturedMedia(@SerializedName("source_file") val sourceFile: String? = null)

/**
 * Category image. It has the same shape as FeaturedMedia but is a separate type, so the two cannot
 * be passed for each other. It is also the type of CategoryEntity.image, so a change to its fields
 * changes what that entity holds.
 */
data class Image(@SerializedName("source_file") val sourceFile: String? = null)

/** One content section of a post or page detail, kept as the raw JSON map the section parsers read. */
class Content : LinkedHashMap<String, Any?>()
