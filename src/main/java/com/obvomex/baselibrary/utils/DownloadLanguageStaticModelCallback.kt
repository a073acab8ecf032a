/*
 * Translates string from a fixed English source into the downloaded language and passes the text
 * to translation.
 */
package com.obvomex.baselibrary.utils

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DownloadLanguageStaticModelCallback(
    private val string: String,
    private val context: Context,
    private val translation: (String) -> Unit,
) {
    suspend fun invoke(coroutineScope: CoroutineScope) {
        var text = AMSLanguageUtils.translateAndCacheText(
            string,
            "en",
            AMSLanguageUtils.getDownloadedLanguage(),
            context,
        )
        // Switches to the main dispatcher only to deliver the translated text.
        withContext(Dispatchers.Main) {
            translation(text)
        }
    }
}
