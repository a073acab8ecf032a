package app.valnofen.android.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A page of the pages list cached for offline use (table pages). */
@Entity(tableName = "pages")
data class PagesEntity(
    @PrimaryKey @ColumnInfo(name = "page_id") val pageId: String,
)
