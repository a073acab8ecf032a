/*
 * Room queries and inserts for a translation cache, where each stored text row holds a source
 * language and its translations hang off that row per target language. A translation can be read
 * by the parent row's id or found in one query by joining on text, source and target. Both inserts
 * replace on conflict rather than fail.
 */
package com.obvomex.baselibrary.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface TranslationDao {

    /**
     * Returns null when no translation exists for this row id and language; the unique index on
     * these two columns means at most one can match.
     */
    @Query("""
    SELECT * FROM translation_cache 
    WHERE originalTextId = :originalTextId 
      AND targetLang = :targetLang 
    LIMIT 1
""")
    suspend fun getTranslationByOriginalId(originalTextId: Long, targetLang: String): TranslationEntity?

    @Query("""
    SELECT * FROM original_text 
    WHERE text = :text AND sourceLang = :source
    LIMIT 1
""")
    suspend fun findOriginalText(text: String, source: String): OriginalTextEntity?



    @Transaction
    @Query("""
        SELECT * FROM original_text 
        WHERE text = :text AND sourceLang = :source
        LIMIT 1
    """)
    /**
     * Same lookup as findOriginalText, but run inside a Room transaction.
     */
    suspend fun getOriginalText(text: String, source: String): OriginalTextEntity?

    @Transaction
    @Query("""
        SELECT tc.* FROM translation_cache tc
        INNER JOIN original_text ot ON ot.id = tc.originalTextId
        WHERE ot.text = :text 
          AND ot.sourceLang = :source 
          AND tc.targetLang = :target
        LIMIT 1
    """)
    /**
     * Joins each translation to its parent text row, so the caller needs no id; null if either row
     * is missing.
     */
    suspend fun getTranslation(text: String, source: String, target: String): TranslationEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOriginalText(originalText: OriginalTextEntity): Long?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTranslation(translation: TranslationEntity): Unit
}
