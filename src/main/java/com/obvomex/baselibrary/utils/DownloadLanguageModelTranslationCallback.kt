/*
 * Holds a finished result and passes it to translation without switching dispatcher.
 */
package com.obvomex.baselibrary.utils

import kotlinx.coroutines.CoroutineScope

class DownloadLanguageModelTranslationCallback(
    private val translation: (String) -> Unit,
    private val result: String,
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        translation(result)
    }
}
