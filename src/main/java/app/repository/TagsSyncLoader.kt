/*
 * Loads one page of tags online when connected and from the local database otherwise. The online
 * response is returned unchanged. In demo mode its tags are also turned into entities, with nulls
 * filled by empty strings or 0, and stored, so a later offline read through TagsDbLoader can serve
 * them. Offline, only demo mode reads the database; other modes get an empty TagsResponse.
 */
package app.repository

import app.valnofen.android.entity.TagsEntity
import app.valnofen.android.network.response.TagsResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TagsSyncLoader(
    private val repository: PostRepository,
    private val token: String,
    private val params: HashMap<String, String>,
) {
    suspend fun load():TagsResponse{
        val headers = repository.createHeadersDefault().apply {
            put("AmsMasterToken", token)
        }

        // Without a network manager the request goes online
        return if(repository.networkManager?.isConnectedToInternet() != false){
            val responseData = repository.api.getAllTags(headers, params)
            // A null tagsList skips the conversion and the storing, but the response is still
            // returned to the caller.
            responseData.tagsList?.let { allTags ->
                val tagsList = ArrayList<TagsEntity>()
                allTags.forEach { tag ->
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
            }
            responseData
        } else {
            if (repository.isDemo) {
                // The DAO query inside TagsDbLoader runs on the IO dispatcher, so it stays off the
                // caller's thread.
                withContext(Dispatchers.IO) {
                    TagsDbLoader(params,repository).load()
                }
            }else {
                TagsResponse()
            }
        }

    }
}
