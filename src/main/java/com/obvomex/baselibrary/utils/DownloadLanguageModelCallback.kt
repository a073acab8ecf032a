/*
 * Translates string from the source language into the downloaded language, then passes the result
 * to translation.
 */
package com.obvomex.baselibrary.utils

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DownloadLanguageModelCallback(
    private val string: String,
    private val context: Context,
    private val translation: (String)
    -> Unit,
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        var result = AMSLanguageUtils.translateAndCacheText(
            string,
            AMSLanguageUtils.getSourceLanguage(),
            AMSLanguageUtils.getDownloadedLanguage(),
            context,
        )
        // Delivers the result on the main dispatcher, whatever dispatcher the translation ran on.
        withContext(Dispatchers.Main) {
            translation(result)
        }
    }
}
