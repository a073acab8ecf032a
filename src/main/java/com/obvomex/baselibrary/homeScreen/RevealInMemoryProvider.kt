/*
 * Exposes a Boolean state as a function that reads its current value on every call.
 */
package com.obvomex.baselibrary.homeScreen

import androidx.compose.runtime.State

internal class RevealInMemoryProvider(
    private val shouldRevealInMemorySections: State<Boolean>,
) : () -> Boolean {
    override fun invoke(): Boolean =
        shouldRevealInMemorySections.value
}
