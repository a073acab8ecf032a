/*
 * Waits half a second, then calls action with true.
 */
package app.provider

import kotlinx.coroutines.delay

suspend fun DelayedAction(action: (Boolean) -> Unit) {
    delay(500L)
    action(true)
}
