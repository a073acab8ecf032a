/*
 * Forwards a non-null result to translation; `!!` throws when the result is null.
 */
package com.obvomex.baselibrary.utils

class DownloadLanguageModelWithSourceStringCallback(
    private val translation: (String) -> Unit,
) : (String?) -> Unit {
    override fun invoke(p0: String?) {
        translation(p0!!)
    }
}
