/*
 * Converts a name from English into the downloaded language through the cached translation path
 * and passes the result to onComplete on the main dispatcher. If translation throws any Exception,
 * the unchanged name is handed over instead.
 */
package com.obvomex.baselibrary.utils

import android.content.Context
import android.util.Log
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun transliterateNameCoroutine(
    name: String,
    context: Context,
    onComplete: (String) -> Unit
) {
    try {
        // The source language is fixed to English for every name.
        val sourceLanguage = "en"

        val transliteratedName = AMSLanguageUtils.translateAndCacheText(
            name,
            sourceLanguage,
            AMSLanguageUtils.getDownloadedLanguage(),
            context
        )

        withContext(Dispatchers.Main) {
            // Only a changed result is logged, so an identical string leaves no debug line.
            if (transliteratedName != name) {
                Log.d("Transliteration", "✅ Result: '$name' -> '$transliteratedName'")
            }
            onComplete(transliteratedName)
        }

    } catch (e: Exception) {
        SentryLogcatAdapter.e("Transliteration", "Error transliterating name", e)

        // Fall back to the original name
        withContext(Dispatchers.Main) {
            onComplete(name)
        }
    }
}
