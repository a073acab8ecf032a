/*
 * Returns the category list, fetching it over the network when a connection is reported or no
 * network manager exists, and otherwise reading cached rows only in demo mode. Network results
 * pass through saveCategories, which maps each item to a CategoryEntity and writes those rows to
 * the local database when demo mode is on. The offline branch later rebuilds Categories from those
 * same rows, so both paths share the repository's isDemo flag and database.
 */
package app.repository

import app.font.AppLogger
import app.valnofen.android.entity.CategoryEntity
import app.valnofen.android.network.response.Categories

/**
 * Loads categories. When online, fetches from network and saves to database (if demo enabled).
 * When offline and demo mode is enabled, loads from database; otherwise returns null.
 */
internal class CategoriesLoader(
    private val repository: PostRepository,
    private val amsToken: String
) {
    /**
     * Yields null when offline without demo mode, or when the database, its DAO or the stored list
     * is absent.
     */
    suspend fun load(): List<Categories>? {
        val headers = repository.createHeadersDefault().apply {
            this["AmsMasterToken"] = amsToken
        }

        // A missing network manager counts as online, so the network call is attempted.
        val isOnline = repository.networkManager?.isConnectedToInternet() ?: true
        return if (isOnline) {
            // The network list is returned as received, and saving it is only a side effect.
            saveCategories(repository.api.getAllCategories(headers))
        } else if (repository.isDemo) {
            repository.database?.getCommonDao()?.getAllCategories()?.also {
                AppLogger.log("Response 228 -------- ${it}")
            }?.map { entity ->
                Categories(
                    id = entity.id,
                    count = entity.count,
                    appId = entity.appId,
                    userId = entity.userId,
                    clientId = entity.clientId,
                    content = entity.content,
                    name = entity.name,
                    slug = entity.slug,
                    taxonomy = entity.taxonomy,
                    parent = entity.parent,
                    image = entity.image,
                    sourceFile = entity.sourceFile,
                    level = entity.level,
                    deletedAt = entity.deletedAt,
                    updatedAt = entity.updatedAt,
                    createdAt = entity.createdAt
                )
            }
        } else {
            null
        }
    }

    /**
     * Nullable counts and ids become 0 and text fields get a default value, while content and
     * image are copied as they are.
     */
    private suspend fun saveCategories(data: List<Categories>): List<Categories> {
        val entities = data.map { item ->
            CategoryEntity(
                id = item.id ?: "",
                count = item.count ?: 0,
                appId = item.appId ?: 0,
                userId = item.userId ?: 0,
                clientId = item.clientId ?: 0,
                content = item.content,
                name = item.name ?: "",
                slug = item.slug ?: "",
                taxonomy = item.taxonomy ?: "",
                parent = item.parent ?: "",
                image = item.image,
                sourceFile = item.sourceFile ?: "",
                level = item.level ?: 0,
                deletedAt = item.deletedAt ?: "",
                updatedAt = item.updatedAt ?: "",
                createdAt = item.createdAt ?: ""
            )
        }
        
        // Save to demo database only when demo mode is enabled
        if (repository.isDemo) {
            // Without a database or DAO the write is skipped and the caller still gets the data.
            repository.database?.getCommonDao()?.insertCategories(entities)
        }
        return data
    }
}
