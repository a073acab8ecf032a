/*
 * Suspends a producer coroutine until its channel closes, then runs body. If the wait throws, as
 * it does on cancellation, body still runs before the throwable is rethrown.
 */
package channel

import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.suspendCancellableCoroutine

object ChannelAwaits{
    @JvmStatic
    suspend fun awaitClose2(producer: ProducerScope<*>,body: () -> Unit) {
        // Calling this from any coroutine other than the producer's own fails with
        // IllegalStateException.
        check(coroutineContext[Job] === producer) { "awaitClose() can only be invoked from the producer context" }

        try {
            suspendCancellableCoroutine<Unit> { cont ->
                producer.invokeOnClose {
                    cont.resume(Unit)
                }
            }
        } catch (e : Throwable) {
            body()
            throw e
        }

        body()
    }
}
