/*
 * Saves one translation row linking originalTextId to translatedText for targetLanguage through
 * the DAO.
 */
package com.obvomex.baselibrary.utils

import com.obvomex.baselibrary.database.TranslationEntity
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.CoroutineScope

class TranslateAndCacheTextInsertCallback(
    private val originalTextId: Long?,
    private val translatedText: String?,
    private val targetLanguage: String,
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        try {
            // Nothing is stored when originalTextId or the DAO is null.
            originalTextId?.let { id ->
                AMSLanguageUtils.getDao()?.insertTranslation(
                    TranslationEntity(
                        originalTextId = id,
                        translatedText = translatedText!!,
                        targetLang = targetLanguage,
                    ),
                )
            }
        } catch (e: Exception) {
            // A null translatedText throws inside the try, so like a DAO error it is only logged.
            SentryLogcatAdapter.e("DBInsertError", "Error saving translation", e)
        }
    }
}
