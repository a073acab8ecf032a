/*
 * Reads one page of tags from the local database and turns each stored entity into the network
 * Tags type. Callers therefore get the same TagsResponse shape as the online call. Paging and the
 * search filter come from the same params map that is sent online.
 */
package app.repository

import app.font.AppLogger
import app.valnofen.android.entity.TagsEntity
import app.valnofen.android.network.API
import app.valnofen.android.network.response.Tags
import app.valnofen.android.network.response.TagsResponse

/** Offline fallback for tags reads. */
internal class TagsDbLoader(
    private val params: HashMap<String, String>,
    private val repository: PostRepository,
) {
    suspend fun load():TagsResponse{
            val tagsList = ArrayList<Tags>()
            // limit and skip go through toInt, so a value that is not a number throws
            // NumberFormatException. A missing limit falls back to API.TAG_LIMIT, a missing skip
            // to 0, and a missing search to an empty name.
            val limit = params["limit"]?.toInt() ?: API.TAG_LIMIT
            val skip = params["skip"]?.toInt()  ?: 0
            val name = params["search"]  ?: ""
            val list: List<TagsEntity>? = repository.database?.getCommonDao()?.getTags(limit, skip, name)
            AppLogger.log("Response 346-------- $list")
            // With no database or DAO the list is null, and a fresh TagsResponse is returned with
            // its tagsList left at the default.
            if (list != null) {
                for (tag in list) {
                    tagsList.add(
                        Tags(
                            tag.tagId,
                            tag.count,
                            tag.appId,
                            tag.userId,
                            tag.clientId,
                            tag.description,
                            tag.name,
                            tag.slug,
                            tag.taxonomy,
                            deletedAt = tag.deletedAt,
                            updatedAt = tag.updatedAt,
                            createdAt = tag.createdAt
                        )
                    )
                }
            }else{
                return TagsResponse()
            }

            val tagsRes = TagsResponse()
            tagsRes.tagsList = tagsList
            return tagsRes
        }
}
