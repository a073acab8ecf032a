package app.valnofen.android.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import app.valnofen.android.network.response.Image

/** A category cached for offline use (table categories). */
@Entity(tableName = "categories")
data class CategoryEntity(
    @PrimaryKey val id: String,
    val count: Int = 0,
    val appId: Int = 0,
    val userId: Int = 0,
    val clientId: Int = 0,
    val content: String? = null,
    val name: String = "",
    val slug: String = "",
    val taxonomy: String = "",
    val parent: String = "",
    val image: Image? = null,
    val sourceFile: String = "",
    val level: Int = 0,
    val deletedAt: String = "",
    val updatedAt: String = "",
    val createdAt: String = "",
)
