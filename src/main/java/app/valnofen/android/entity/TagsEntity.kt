package app.valnofen.android.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A tag cached for offline use (table tags). */
@Entity(tableName = "tags")
data class TagsEntity(
    @PrimaryKey val tagId: String,
    val count: Int = 0,
    val appId: Int = 0,
    val userId: Int = 0,
    val clientId: Int = 0,
    val description: String = "",
    val name: String = "",
    val slug: String = "",
    val taxonomy: String = "",
    val deletedAt: String = "",
    val updatedAt: String = "",
    val createdAt: String = "",
)
