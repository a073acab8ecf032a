/*
 * Writes a debug log for an uncached transliteration, then passes the transliterated name to
 * onComplete in the caller's coroutine context.
 */
package com.obvomex.baselibrary.utils

import android.util.Log

suspend fun logUncachedTransliteration(
    name: String,
    transliteratedName: String,
    onComplete: (String) -> Unit
) {
    Log.d("Transliteration", "✅ Result (uncached): '$name' -> '$transliteratedName'")
    onComplete(transliteratedName)
}
