package app.valnofen.android.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A post filter attribute cached for offline use (table attributes). */
@Entity(tableName = "attributes")
data class AttributesEntity(
    @PrimaryKey @ColumnInfo(name = "id") val id: String,
)
