package com.obvomex.baselibrary.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A source text in its source language; translations in translation_cache point at its id. The
 * column names are the ones TranslationDao queries (text, sourceLang).
 */
@Entity(
    tableName = "original_text",
    indices = [Index(value = ["text", "sourceLang"], unique = true)]
)
/**
 * The unique index on (text, sourceLang) keeps one row per source text and language, so a
 * duplicate insert conflicts instead of adding a second row.
 */
data class OriginalTextEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "text") val originalText: String,
    @ColumnInfo(name = "sourceLang") val languageCode: String
)
