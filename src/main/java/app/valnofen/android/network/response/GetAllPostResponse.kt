package app.valnofen.android.network.response

import com.google.gson.annotations.SerializedName

/** One page of posts / pages / bookmarks with the total count and the filter groups. */
data class GetAllPostResponse(
    @SerializedName("data") var listposts: List<GetAllPagesResponseList> = emptyList(),
    @SerializedName("total") var postCount: Int = 0,
    @SerializedName("attributes") var attributes: List<AttributesData> = emptyList(),
)

/** A filter group (category, post_tag or a custom attribute) and its values. */
data class AttributesData(
    @SerializedName("id") val id: String = "",
    @SerializedName("label") val label: String? = null,
    @SerializedName("icon_name") val icon_name: String? = null,
    @SerializedName("values") val values: ArrayList<Values>? = null,
)

/** One value of a filter group; count is the number of posts carrying it. */
data class Values(
    @SerializedName("id") var id: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("count") var count: Int? = null,
)
