package app.valnofen.android.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A page's detail cached for offline use (table page_details). */
@Entity(tableName = "page_details")
data class PageDetailsEntity(
    @PrimaryKey @ColumnInfo(name = "page_id") val pageId: String,
)
