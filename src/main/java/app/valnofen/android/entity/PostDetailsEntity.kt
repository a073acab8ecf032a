package app.valnofen.android.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A post's detail cached for offline use (table post_details). */
@Entity(tableName = "post_details")
data class PostDetailsEntity(
    @PrimaryKey @ColumnInfo(name = "post_id") val postId: String,
)
