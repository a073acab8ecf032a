/*
 * Wraps a string callback and passes each received string through unchanged.
 */
package com.obvomex.baselibrary.utils

internal class ResultForwarder(
    private val translation: (String) -> Unit
) : (String) -> Unit {
    override fun invoke(text: String) {
        translation.invoke(text)
    }
}
