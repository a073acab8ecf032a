package app.valnofen.android.network.response

import com.google.gson.annotations.SerializedName

/** A post category; parent is the parent category id ("" at the top) and level its depth. */
data class Categories(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("slug") val slug: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("count") val count: Int? = null,
    @SerializedName("taxonomy") val taxonomy: String? = null,
    @SerializedName("parent") val parent: String? = null,
    @SerializedName("level") val level: Int? = null,
    @SerializedName("image") val image: Image? = null,
    @SerializedName("source_file") val sourceFile: String? = null,
    @SerializedName("app_id") val appId: Int? = null,
    @SerializedName("user_id") val userId: Int? = null,
    @SerializedName("client_id") val clientId: Int? = null,
    @SerializedName("deleted_at") val deletedAt: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null,
)

/** A post tag (taxonomy post_tag). */
data class Tags(
    @SerializedName("id") val id: String? = null,
    @SerializedName("count") val count: Int? = null,
    @SerializedName("app_id") val appId: Int? = null,
    @SerializedName("user_id") val userId: Int? = null,
    @SerializedName("client_id") val clientId: Int? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("slug") val slug: String? = null,
    @SerializedName("taxonomy") val taxonomy: String? = null,
    @SerializedName("deleted_at") val deletedAt: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
)

/** A page of tags (GET tags with paging query) and the total number of tags. */
data class TagsResponse(
    @SerializedName("data") var tagsList: List<Tags>? = null,
    @SerializedName("total") var total: Int = 0,
)
