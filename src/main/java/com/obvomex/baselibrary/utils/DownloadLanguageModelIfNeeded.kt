/*
 * Runs when an earlier step succeeds, ignoring its Void? argument: it asks the shared translator
 * to translate string and passes the output to translation, or passes the original string if
 * translation fails.
 */
package com.obvomex.baselibrary.utils

import io.sentry.android.core.SentryLogcatAdapter

class DownloadLanguageModelIfNeeded(
    private val string: String,
    private val translation: (String)
    -> Unit,
) : (Void?) -> Unit {
    override fun invoke(p0: Void?) {
        AMSLanguageUtils.getTranslator()
            .translate(string)
            .addOnSuccessListener(
                DownloadLanguageModelIfNeededCallback(
                    translation,
                ),
            ).addOnFailureListener { e ->
                // Fall back to the untranslated text
                translation(string)
                SentryLogcatAdapter.e("MLKitError", "Translation failed $e")
            }
    }
}
