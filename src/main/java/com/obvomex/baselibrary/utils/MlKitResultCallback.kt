/*
 * Resumes a suspended caller with the translated string, but only while its continuation is still
 * active.
 */
package com.obvomex.baselibrary.utils

internal class MlKitResultCallback(
    private val cont: kotlinx.coroutines.CancellableContinuation<String>
) : (String) -> Unit {
    override fun invoke(translated: String) {
        if (cont.isActive) cont.resume(translated, null)
    }
}
