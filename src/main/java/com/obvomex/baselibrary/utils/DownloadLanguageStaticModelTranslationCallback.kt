/*
 * Delivers a precomputed result to translation on the caller's current dispatcher.
 */
package com.obvomex.baselibrary.utils

import kotlinx.coroutines.CoroutineScope

class DownloadLanguageStaticModelTranslationCallback(
    private val translation: (String) -> Unit,
    private val result: String,
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        translation(result)
    }
}
