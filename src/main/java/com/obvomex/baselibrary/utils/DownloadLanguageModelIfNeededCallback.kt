/*
 * Passes a non-null translated string to translation; a null result throws.
 */
package com.obvomex.baselibrary.utils

class DownloadLanguageModelIfNeededCallback(
    private val translation: (String) -> Unit,
) : (String?) -> Unit {
    override fun invoke(p0: String?) {
        translation(p0!!)
    }
}
