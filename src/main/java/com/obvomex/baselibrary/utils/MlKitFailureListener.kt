/*
 * Logs a failed ML Kit task and resumes the waiting coroutine with the untranslated text instead
 * of an exception. It resumes only if the continuation is still active.
 */
package com.obvomex.baselibrary.utils

import io.sentry.android.core.SentryLogcatAdapter

internal class MlKitFailureListener(
    private val cont: kotlinx.coroutines.CancellableContinuation<String>,
    private val original: String
) : com.google.android.gms.tasks.OnFailureListener {
    override fun onFailure(e: Exception) {
        SentryLogcatAdapter.e("MLKitError", "Translation failed", e)
        if (cont.isActive) cont.resume(original, null)
    }
}
