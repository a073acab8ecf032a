/*
 * Searches tags online when connected and in the local database otherwise. Online results are
 * returned as the API gives them. In demo mode they are also turned into entities, with null
 * fields filled by empty strings or 0, and stored. Offline, only demo mode reads the database,
 * matching on the search param; otherwise the result is an empty list.
 */
package app.repository

import app.valnofen.android.entity.TagsEntity
import app.valnofen.android.network.response.Tags

class TagsSearchLoader(
    private val repository: PostRepository,
    private val token: String,
    private val params: HashMap<String, String>,
) {
    suspend fun load():List<Tags?>{
        val headers = repository.createHeadersDefault().apply {
            put("AmsMasterToken", token)
        }
        // Without a network manager the request goes online
        return if(repository.networkManager?.isConnectedToInternet() != false){
            val responseData = repository.api.getAllTagsSearch(headers, params)
            // Entity fields cannot be null, so each null is replaced; for example, a tag with no
            // name is stored with the name "".
            val tagsList = java.util.ArrayList<TagsEntity>()
            responseData.forEach { tag ->
                tagsList.add(
                    TagsEntity(
                        tag.id ?:"",
                        tag.count ?: 0,
                        tag.appId ?: 0,
                        tag.userId ?: 0,
                        tag.clientId ?: 0,
                        tag.description ?: "",
                        tag.name?:"",
                        tag.slug ?: "",
                        tag.taxonomy ?: "",
                        tag.deletedAt ?: "",
                        tag.updatedAt ?: "",
                        tag.createdAt ?: "",

                        )
                )
            }

            if (repository.isDemo){
                repository.database?.getCommonDao()?.insertTags(tagsList)
            }


            responseData
        } else {
            if (repository.isDemo) {
                val name = params["search"]  ?: ""
                // A missing database or DAO makes this chain null, and the elvis operator turns
                // that into an empty list.
                repository.database?.getCommonDao()?.getAllTagsSearch(name)?.map { tag ->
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
                }?: emptyList()
            }else {
                emptyList()
            }
        }
    }
}
