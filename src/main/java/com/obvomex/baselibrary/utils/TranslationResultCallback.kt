package com.obvomex.baselibrary.utils

import kotlinx.coroutines.launch

internal class TranslationResultCallback(
    private val cont: kotlinx.coroutines.CancellableContinuation<String>,
    private val originalTextId: Long?,
    private val targetLanguage: String
) : (String) -> Unit {
    override fun invoke(translated: String) {
        // Cache the translation in the background, then hand the result back right away
        kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
            // Runs in its own IO scope, so it is not cancelled along with the awaiting caller.
            TranslateAndCacheTextInsertCallback(originalTextId, translated, targetLanguage)(this)
        }
        // Resumes without waiting for the cache write; a failed store never delays or changes the
        // returned translation.
        cont.resume(translated, null)
    }
}
