/*
 * Translates HTML into the downloaded language and delivers the result to onComplete on the main
 * dispatcher. If translation throws an Exception, the original HTML is delivered instead.
 */
package com.obvomex.baselibrary.utils

import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun translateHtmlCoroutine(
    htmlContent: String,
    onComplete: (String) -> Unit
) {
    try {
        val translated = AMSLanguageUtils.translateHTMLInternal(
            htmlContent,
            AMSLanguageUtils.getDownloadedLanguage()
        )

        // onComplete runs on Main, so it may update views directly.
        withContext(Dispatchers.Main) {
            onComplete(translated)
        }

    } catch (e: Exception) {
        SentryLogcatAdapter.e("HTMLTranslation", "Error translating HTML", e)

        // Fall back to the untranslated HTML
        withContext(Dispatchers.Main) {
            onComplete(htmlContent)
        }
    }
}
