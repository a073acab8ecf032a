/*
 * Logs a failed ML Kit translation task and resumes the waiting coroutine with the original text,
 * so callers receive text rather than an exception.
 */
package com.obvomex.baselibrary.utils

import io.sentry.android.core.SentryLogcatAdapter

internal class TranslationFailureListener(
    private val cont: kotlinx.coroutines.CancellableContinuation<String>,
    private val original: String
) : com.google.android.gms.tasks.OnFailureListener {
    override fun onFailure(e: Exception) {
        SentryLogcatAdapter.e("MLKitError", "Translation failed", e)
        cont.resume(original, null)
    }
}
